/*
 * Builds one fiscal receipt in memory from a sequence of JavaPOS-style calls and sends it to the
 * fiscal device as a single JSON request. beginFiscalReceipt opens the receipt and reads the FFD
 * version. Items, taxes, payments, fiscal properties and extra print items then accumulate in
 * lists, while a numeric state moves between 2, 3 and 4 as subtotals and payments arrive.
 * endFiscalReceipt checks that state and assembles everything into a JSON object, with fiscal
 * property numbers mapped to named fields and grouped sub-objects. It passes that object through
 * fptr().processJson() and returns the device's JSON reply parsed back into an object.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jpos.JposException;

import org.apache.log4j.Logger;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.FiscalPrinterService;
import ru.obvonex.drivers10.jpos.fptr.Settings;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.BarcodeItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.CustomParameter;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.IndustryInfo;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Item;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Payment;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PaymentsAddInfo;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PositionItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.SalesNotice;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Tax;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.TextItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

public abstract class BaseReceipt extends BaseDocument {

    /**
     * Messages are logged under the FiscalPrinterService category, not this class's own name.
     */
    private static Logger logger = Logger.getLogger(FiscalPrinterService.class);

    /**
     * Receipt body in the order calls arrive: position items (type 3) mixed with text and barcode
     * items. Only type 3 entries count toward total() and receive discounts or tax sums.
     */
    private List<Item> items = new LinkedList<>();
    private List<Tax> taxes = new LinkedList<>();
    private List<Payment> payments = new LinkedList<>();
    /**
     * Receipt-level amount discount, scaled to 2 decimals; it grows with each adjustment and is
     * subtracted once in total().
     */
    private BigDecimal discount = BigDecimal.ZERO;
    private List<FiscalProperty> fiscalProperties = new LinkedList<>();
    private List<CustomParameter> customParameters = new LinkedList<>();
    /**
     * Sent inverted as "electronically", so false means the receipt is not printed.
     */
    private boolean printReceipt = true;
    /**
     * Sent unchanged as "useVAT18" in the request.
     */
    private boolean taxMode18 = false;
    /**
     * Emitted as "preItems"; unlike the body items, the add methods for these lists do not check
     * the state.
     */
    private List<Item> preItems = new LinkedList<>();
    private List<Item> postItems = new LinkedList<>();
    private List<Item> postTotalItems = new LinkedList<>();
    /**
     * Formats the date of fiscal property 22 into the "correctionBaseDate" field as
     * year.month.day.
     */
    private static SimpleDateFormat CORRECTION_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Holds 100 until beginFiscalReceipt replaces it with the value read from the fiscal storage;
     * isSimpleCorrection depends on it.
     */
    private long ffdVersion = 100;

    /**
     * Optional; when it is left null, the "salesNotice" key is omitted from the request.
     */
    private SalesNotice salesNotice = null;

    public BaseReceipt(int type, IFptr fptr, Settings settings) {
        super(type, fptr, settings);
    }

    public void updatePrintFlag(boolean print) {
        printReceipt = print;
    }

    public void updateTaxMode18(boolean taxMode18) {
        this.taxMode18 = taxMode18;
    }

    protected void addItem(Item item) {
        items.add(item);
    }

    protected void addTax(Tax tax) {
        taxes.add(tax);
    }

    /**
     * Walks back from the end to the newest position item, skipping text and barcode items added
     * after it. Nothing changes if the receipt has no position. How the discount is applied
     * depends on settings().itemFormat. Formats 0 and 2 clear the discount sum, and format 2 also
     * lowers the position sum by it. Format 1 stores a per-unit discount: 10.00 over quantity 3
     * gives 3.33, because divide keeps the dividend's scale and rounds down. Format 4 stores the
     * whole discount, and format 3 or any other value leaves the position untouched.
     */
    protected void setLastItemDiscount(BigDecimal discount) {
        for (int i = items.size() - 1; i >= 0; i--) {
            // 3 - position item
            if (items.get(i).type() != 3) {
                continue;
            }

            PositionItem lastPosition = (PositionItem) items.get(i);
            if (settings().itemFormat == 0) {
                lastPosition.setDiscountSum(BigDecimal.ZERO);
            } else if (settings().itemFormat == 1) {
                lastPosition.setDiscountSum(discount.divide(lastPosition.getQuantity(), RoundingMode.FLOOR));
            } else if (settings().itemFormat == 2) {
                lastPosition.setDiscountSum(BigDecimal.ZERO);
                lastPosition.setSum(lastPosition.getSum().subtract(discount));
            } else if (settings().itemFormat == 3) {
                // no discount adjustment for this format
            } else if (settings().itemFormat == 4) {
                lastPosition.setDiscountSum(discount);
            }
            // Stops after the first position found, so only the newest position is ever changed.
            break;
        }
    }

    /**
     * Applies a tax sum to the newest position item, searching backwards in the same way as
     * setLastItemDiscount. It does nothing when no position exists.
     */
    protected void setLastItemTaxSum(BigDecimal taxSum) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type() != 3) {
                continue;
            }

            PositionItem lastPosition = (PositionItem) items.get(i);
            lastPosition.updateTaxSum(taxSum);
            break;
        }
    }

    /**
     * An empty line adds nothing. The argument must not be null, since isEmpty() is called on it
     * directly. Non-empty lines become left-aligned text items in the body, using the default
     * font.
     */
    protected void printPrePostLine(String line) {
        if (!line.isEmpty()) {
            addItem(new TextItem(line, "left", false, false, 0, settings().defaultFont));
        }
    }

    /**
     * Adds up every recorded payment and compares the sum with total(). Payments of 100.00 and
     * 40.00 against a total of 140.00 count as fully paid, and so does any overpayment.
     */
    protected boolean isFullyPaid() {
        BigDecimal paymentsSum = BigDecimal.ZERO;
        for (Payment p : payments) {
            paymentsSum = paymentsSum.add(p.getSum());
        }
        return paymentsSum.compareTo(total()) >= 0;
    }

    @Override
    public BigDecimal total() {
        BigDecimal total = BigDecimal.ZERO;
        for (Item i : items) {
            if (i.type() != 3) {
                continue;
            }

            PositionItem pi = (PositionItem) i;
            total = total.add(pi.getSum());
        }
        return total.subtract(discount);
    }

    /**
     * Supplies the value of the "type" field at the top of the request.
     */
    abstract protected String jsonType();

    @Override
    public void beginFiscalReceipt(boolean printHeader) throws Exception {
        // Opening requires state 1, and the state is moved to 2 before the query runs, so a
        // failing query leaves it at 2.
        checkState(1);
        setState(2);

        // query the FFD version from the fiscal storage
        fptr().setParam(IFptr.PARAM_FN_DATA_TYPE, IFptr.FN_DATA_FFD_VERSIONS);
        checkResult(fptr().fnQueryData());

        // Read only after checkResult has accepted the query; a failed query throws first and
        // leaves the previous version in place.
        ffdVersion = fptr().getParamInt(IFptr.PARAM_FFD_VERSION);
    }

    /**
     * Collects the client fields from the fiscal properties: numbers 1, 2 and 3 and 51 to 55, each
     * cast to String. A repeated number overwrites the earlier value. Returns null when none are
     * present, so the caller omits "clientInfo".
     */
    private JsonObject createClientInfo() {
        JsonObject info = new JsonObject();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 1:
                    info.addProperty("emailOrPhone", (String) fp.value);
                    break;

                case 2:
                    info.addProperty("name", (String) fp.value);
                    break;

                case 3:
                    info.addProperty("vatin", (String) fp.value);
                    break;

                case 51:
                    info.addProperty("birthDate", (String) fp.value);
                    break;

                case 52:
                    info.addProperty("citizenship", (String) fp.value);
                    break;

                case 53:
                    info.addProperty("identityDocumentCode", (String) fp.value);
                    break;

                case 54:
                    info.addProperty("identityDocumentData", (String) fp.value);
                    break;

                case 55:
                    info.addProperty("address", (String) fp.value);
                    break;
            }
        }
        // An empty object is turned into null so that the caller can skip the key.
        if (info.size() > 0) {
            return info;
        } else {
            return null;
        }
    }


    /**
     * Only property number 4 contributes, as "email". A property with no match yields null, and
     * "companyInfo" is then omitted.
     */
    private JsonObject createCompanyInfo() {
        JsonObject info = new JsonObject();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 4:
                    info.addProperty("email", (String) fp.value);
                    break;
            }
        }
        if (info.size() > 0) {
            return info;
        } else {
            return null;
        }
    }

    /**
     * Builds the supplier block from properties 16 (name), 17 (vatin) and 8 (phones, which
     * accumulate into one array). The print flags of 16 and 8 are ANDed together into
     * "supplierPrint", while 17 carries its own flag as "supplierVatinPrint". Each flag is written
     * only when false.
     */
    private JsonObject createSupplier() {
        JsonObject supplier = new JsonObject();
        boolean supplierPrint = true;
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 16:
                    supplierPrint &= fp.print;
                    supplier.addProperty("name", (String) fp.value);
                    break;

                case 17:
                    supplier.addProperty("vatin", (String) fp.value);
                    if (!fp.print) {
                        supplier.addProperty("supplierVatinPrint", fp.print);
                    }
                    break;

                case 8:
                    supplierPrint &= fp.print;
                    if (!supplier.has("phones")) {
                        supplier.add("phones", new JsonArray());
                    }
                    supplier.getAsJsonArray("phones").add((String)fp.value);
                    break;
            }
        }

        // The flag can become false only when a property 16 or 8 was seen, so it is never written
        // into an otherwise empty object.
        if (!supplierPrint) {
            supplier.addProperty("supplierPrint", supplierPrint);
        }

        if (supplier.size() > 0) {
            return supplier;
        } else {
            return null;
        }
    }

    /**
     * Builds agent data from properties 7 to 15 into up to three nested objects. Each nested
     * object is attached only when it received at least one field. The print flags of 9 to 15 are
     * ANDed into "agentDataPrint", written only when false.
     */
    private JsonObject createAgent() {
        JsonObject agent = new JsonObject();

        JsonObject payingAgent = new JsonObject();
        JsonObject receivePaymentsOperator = new JsonObject();
        JsonObject moneyTransferOperator = new JsonObject();

        boolean agentDataPrint = true;
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 7:
                    // agent type bit flags
                    JsonArray agentFlags = new JsonArray();
                    // The value must be a Long for this cast, or it throws ClassCastException.
                    // Each set bit adds one name: 0x24 yields ["payingAgent", "commissionAgent"],
                    // and bits above 0x40 are ignored.
                    long v = (long) fp.value;
                    if ((v & 1L) != 0) {
                        agentFlags.add("bankPayingAgent");
                    }
                    if ((v & 2L) != 0) {
                        agentFlags.add("bankPayingSubagent");
                    }
                    if ((v & 4L) != 0) {
                        agentFlags.add("payingAgent");
                    }
                    if ((v & 8L) != 0) {
                        agentFlags.add("payingSubagent");
                    }
                    if ((v & 0x10L) != 0) {
                        agentFlags.add("attorney");
                    }
                    if ((v & 0x20L) != 0) {
                        agentFlags.add("commissionAgent");
                    }
                    if ((v & 0x40L) != 0) {
                        agentFlags.add("another");
                    }
                    // A second property 7 replaces the earlier "agents" array rather than merging
                    // with it.
                    agent.add("agents", agentFlags);
                    if (!fp.print) {
                        agent.addProperty("agentsPrint", fp.print);
                    }
                    break;

                case 9:
                    agentDataPrint &= fp.print;
                    payingAgent.addProperty("operation", (String) fp.value);
                    break;

                case 10:
                    agentDataPrint &= fp.print;
                    if (!payingAgent.has("phones")) {
                        payingAgent.add("phones", new JsonArray());
                    }
                    payingAgent.getAsJsonArray("phones").add((String)fp.value);
                    break;

                case 11:
                    agentDataPrint &= fp.print;
                    moneyTransferOperator.addProperty("address", (String) fp.value);
                    break;

                case 12:
                    agentDataPrint &= fp.print;
                    moneyTransferOperator.addProperty("vatin", (String) fp.value);
                    break;

                case 13:
                    agentDataPrint &= fp.print;
                    moneyTransferOperator.addProperty("name", (String) fp.value);
                    break;

                case 14:
                    agentDataPrint &= fp.print;
                    if (!moneyTransferOperator.has("phones")) {
                        moneyTransferOperator.add("phones", new JsonArray());
                    }
                    moneyTransferOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;

                case 15:
                    agentDataPrint &= fp.print;
                    if (!receivePaymentsOperator.has("phones")) {
                        receivePaymentsOperator.add("phones", new JsonArray());
                    }
                    receivePaymentsOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;
            }
        }
        if (!agentDataPrint) {
            agent.addProperty("agentDataPrint", agentDataPrint);
        }
        if (moneyTransferOperator.size() > 0) {
            agent.add("moneyTransferOperator", moneyTransferOperator);
        }
        if (receivePaymentsOperator.size() > 0) {
            agent.add("receivePaymentsOperator", receivePaymentsOperator);
        }
        if (payingAgent.size() > 0) {
            agent.add("payingAgent", payingAgent);
        }

        // When no agent property was present, this returns null and the caller omits "agentInfo".
        if (agent.size() > 0) {
            return agent;
        } else {
            return null;
        }
    }

    /**
     * Each property 27 must hold an IndustryInfo and adds one array element. The result is null
     * when there are none.
     */
    private JsonArray createIndustryInfo() {
        JsonArray industryInfo = new JsonArray();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 27:
                    IndustryInfo ii = (IndustryInfo) fp.value;
                    industryInfo.add(ii.toJson());
                    break;
            }
        }
        if (industryInfo.size() > 0) {
            return industryInfo;
        } else {
            return null;
        }
    }

    /**
     * Properties 31, 32 and 33 fill id, data and dateTime. Property 31 must hold an Integer to
     * survive the int cast.
     */
    private JsonObject createOperationInfo() {
        JsonObject operationInfo = new JsonObject();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 31:
                    operationInfo.addProperty("id", (int) fp.value);
                    break;

                case 32:
                    operationInfo.addProperty("data", (String) fp.value);
                    break;

                case 33:
                    operationInfo.addProperty("dateTime", (String) fp.value);
                    break;
            }
        }
        if (operationInfo.size() > 0) {
            return operationInfo;
        } else {
            return null;
        }
    }

    /**
     * Each property 57 must hold a PaymentsAddInfo and adds one element, in the order the
     * properties were recorded.
     */
    private JsonArray createPaymentsAddInfo() {
        JsonArray paymentsAddInfo = new JsonArray();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 57:
                    PaymentsAddInfo ii = (PaymentsAddInfo) fp.value;
                    paymentsAddInfo.add(ii.toJson());
                    break;
            }
        }
        if (paymentsAddInfo.size() > 0) {
            return paymentsAddInfo;
        } else {
            return null;
        }
    }

    /**
     * May be called at any time before endFiscalReceipt; a later call replaces the earlier notice.
     */
    public void setSalesNotice(SalesNotice salesNotice) {
        this.salesNotice = salesNotice;
    }

    @Override
    public JsonObject endFiscalReceipt(boolean printHeader, List<UserProperty> userProperties, boolean checkSize) throws Exception {
        // When checkSize is set, the state check is skipped. In a simple correction, states 2 and
        // 3 are also accepted, because printRecTotal never reaches 4 there.
        if (!checkSize) {
            if (isSimpleCorrection()) {
                checkState(2, 3, 4);
            } else {
                checkState(4);
            }
        }

        // A cancelled receipt returns an empty object without calling the device, and the state is
        // not reset here.
        if (isCancelled()) {
            return new JsonObject();
        }

        JsonObject json = new JsonObject();
        json.addProperty("type", jsonType());

        if (checkSize)
            json.addProperty("checkSize", true);

        json.add("operator", settings().operator.toJson());
        json.addProperty("electronically", !printReceipt);
        json.addProperty("useVAT18", taxMode18);

        /* Добавляем поля коррекции */
        for (FiscalProperty fp : fiscalProperties) {
            // Property 20 must be a Long: 1 maps to "instruction" and any other value to "self".
            // Property 22 must be a Date.
            switch (fp.number) {
                case 20:
                    json.addProperty("correctionType", ((Long)fp.value) == 1 ? "instruction" : "self");
                    break;
                case 21:
                    json.addProperty("correctionBaseName", (String) fp.value);
                    break;
                case 22:
                    json.addProperty("correctionBaseDate", CORRECTION_DATE_TIME_FORMAT.format((Date) fp.value));
                    break;
                case 23:
                    json.addProperty("correctionBaseNumber", (String) fp.value);
                    break;
                case 25:
                    json.addProperty("machineNumber", (String) fp.value);
                    break;
            }
        }

        JsonArray jsonPreItems = new JsonArray();
        for (Item item : preItems) {
            jsonPreItems.add(item.toJson());
        }
        json.add("preItems", jsonPreItems);

        /* Добавляем ПостПечать*/
        JsonArray jsonPostItems = new JsonArray();
        for (Item item : postItems) {
            jsonPostItems.add(item.toJson());
        }
        json.add("postItems", jsonPostItems);

        // Properties 18 and 19 form one user attribute item. Its print flag comes from whichever
        // of the two was recorded last, and it defaults to true.
        JsonObject userAttribute = new JsonObject();
        userAttribute.addProperty("type", "userAttribute");

        boolean print = true;
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 18:
                    userAttribute.addProperty("name", (String) fp.value);
                    print = fp.print;
                    break;
                case 19:
                    userAttribute.addProperty("value", (String) fp.value);
                    print = fp.print;
                    break;
            }
        }
        userAttribute.addProperty("print", print);

        JsonObject additionalAttribute = new JsonObject();
        additionalAttribute.addProperty("type", "additionalAttribute");

        // Only the last property 24 takes effect, because each one overwrites "value" and "print".
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 24:
                    additionalAttribute.addProperty("value", (String) fp.value);
                    additionalAttribute.addProperty("print", fp.print);
                    break;
            }
        }

        /* позиции */
        JsonArray jsonItems = new JsonArray();
        for (Item item : items) {
            jsonItems.add(item.toJson());
        }

        // Both attribute items are appended after all body items, so they always come last in
        // "items".
        if (userAttribute.has("name") || userAttribute.has("value"))
            jsonItems.add(userAttribute);

        if (additionalAttribute.has("value"))
            jsonItems.add(additionalAttribute);

        json.add("items", jsonItems);

        // Post-total print items go onto the last payment only, and this runs before the payments
        // are serialized so that the JSON includes them.
        if (!payments.isEmpty()) {
            payments.get(payments.size() - 1).addPrintItems(postTotalItems);
        }
        /* оплаты */
        JsonArray jsonPayments = new JsonArray();
        for (Payment payment : payments) {
            jsonPayments.add(payment.toJson());
        }
        json.add("payments", jsonPayments);

        /* налоги на весь чек */
        JsonArray jsonTaxes = new JsonArray();
        for (Tax tax : taxes) {
            jsonTaxes.add(tax.toJson());
        }
        json.add("taxes", jsonTaxes);

        /* сумма чека */
        // Sent as a double, while the rest of the receipt is kept as BigDecimal.
        json.addProperty("total", total().doubleValue());

        /* информация об агенте, поставщике, клиенте и т.п. */
        JsonObject agent = createAgent();
        if (agent != null)
            json.add("agentInfo", agent);

        JsonObject supplier = createSupplier();
        if (supplier != null)
            json.add("supplierInfo", supplier);

        JsonObject client = createClientInfo();
        if (client != null)
            json.add("clientInfo", client);

        JsonObject companyInfo = createCompanyInfo();
        if (companyInfo != null)
            json.add("companyInfo", companyInfo);

        JsonArray industryInfo = createIndustryInfo();
        if (industryInfo != null)
            json.add("industryInfo", industryInfo);

        JsonObject operationInfo = createOperationInfo();
        if (operationInfo != null)
            json.add("operationInfo", operationInfo);

        JsonArray paymentsAddInfo = createPaymentsAddInfo();
        if (paymentsAddInfo != null)
            json.add("paymentsAddInfo", paymentsAddInfo);

        if (salesNotice != null) {
            json.add("salesNotice", salesNotice.toJson());
        }

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 6:
                    json.addProperty("paymentsPlace", (String) fp.value);
                    break;
                case 26:
                    json.addProperty("paymentsAddress", (String) fp.value);
                    break;
                case 5:
                    // Property 5 must be a Long. The powers of two from 2 to 32 select specific
                    // regimes, and any other value, including 1 or a combination of bits, falls
                    // back to "osn".
                    long v = (long) fp.value;
                    if (v == 2L) {
                        json.addProperty("taxationType", "usnIncome");
                    } else if (v == 4L) {
                        json.addProperty("taxationType", "usnIncomeOutcome");
                    } else if (v == 8L) {
                        json.addProperty("taxationType", "envd");
                    } else if (v == 16L) {
                        json.addProperty("taxationType", "esn");
                    } else if (v == 32L) {
                        json.addProperty("taxationType", "patent");
                    } else {
                        json.addProperty("taxationType", "osn");
                    }
                    break;
                case 56:
                    // "internet" is true only when the value equals 1, and any other number yields
                    // false.
                    json.addProperty("internet", ((long) fp.value) == 1);
                    break;
            }
        }

        // Added after the built-in fields, so a user property with the same name replaces that
        // field through Gson's addProperty.
        for (UserProperty up : userProperties) {
            json.addProperty(up.name, up.value);
        }

        // The array is always present, even when empty, and it is added after the user properties,
        // so it overrides a user property named "customParameters".
        JsonArray arrayCp = new JsonArray();
        for (CustomParameter cp : customParameters) {
            JsonObject elem = new JsonObject();
            elem.addProperty("id", cp.id);
            elem.addProperty("value", cp.value);
            arrayCp.add(elem);
        }
        json.add("customParameters", arrayCp);

        fptr().setParam(IFptr.PARAM_JSON_DATA, json.toString());
        // checkResult is called before the state reset, so a failure reported by the device leaves
        // the state unchanged.
        checkResult(fptr().processJson());

        // A size check leaves the receipt open in its current state so that it can still be
        // finished.
        if (!checkSize)
            setState(1);

        // The device's reply is read from the same JSON parameter that carried the request.
        return new JsonParser().parse(fptr().getParamString(IFptr.PARAM_JSON_DATA)).getAsJsonObject();
    }

    @Override
    public void printRecMessage(String message, String alignment, boolean doubleWidth, boolean doubleHeight, int brightness, int font) throws Exception {
        // Appended straight into the body without a state check, so it prints in call order among
        // the positions.
        items.add(new TextItem(message, alignment, doubleWidth, doubleHeight, brightness, font));
    }

    @Override
    public void printNormal(String message) throws Exception {
        items.add(new TextItem(message, "left", false, false, 0, settings().defaultFont));
    }

    @Override
    public void printBarcode(BarcodeItem barcode) throws Exception {
        items.add(barcode);
    }

    /**
     * Returns true only for document types 107 and 109, and only while the FFD version is below
     * 110; from 110 on, it always returns false. With the default of 100 this already holds before
     * beginFiscalReceipt runs.
     */
    private boolean isSimpleCorrection() {
        if (ffdVersion >= 110) {
            return false;
        }

        switch (type()) {
            case 107:
            case 109:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void printRecTotal(long total, long payment, String description, String preLine, String postLine, List<UserProperty> userProperties) throws Exception {
        // The description must be a key of settings().paymentTypes, or a JposException is thrown
        // before anything is recorded.
        checkState(2, 3);

        if (!settings().paymentTypes.containsKey(description)) {
            throw new JposException(114, 215);
        }

        payments.add(new Payment(settings().paymentTypes.get(description),
                Utils.currencyToBigDecimal(payment, settings().amountDecimalPlaces),
                userProperties));
        // A simple correction stays in state 3 however much is paid. Otherwise the receipt reaches
        // state 4 once the payments cover total(): with a total of 140.00, a 100.00 payment gives
        // 3 and a further 40.00 gives 4.
        if (isSimpleCorrection() || !isFullyPaid()) {
            setState(3);
        } else {
            setState(4);
        }
    }

    @Override
    public void printRecSubtotal(long amount, String text, String preLine, String postLine) throws Exception {
        checkState(2);
        printPrePostLine(preLine);

        // Rounded to 2 decimals half-up before comparing. compareTo ignores scale, so 140.0 and
        // 140.00 are equal.
        BigDecimal userSubtotal = Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces).setScale(2, RoundingMode.HALF_UP);
        if (settings().checkSubtotal && (userSubtotal.compareTo(total()) != 0)) {
            // On a mismatch the state is set to 4 and the receipt cancelled before the error is
            // logged and thrown. The preLine already added stays in the body.
            setState(4);
            cancel();

            logger.error(String.format("Invalid subtotal %s != %s", Utils.getDecimalFormat(2, true).format(userSubtotal.doubleValue()), Utils.getDecimalFormat(2, true).format(total().doubleValue())));
            throw new JposException(214);
        }

        printPrePostLine(postLine);
    }

    @Override
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount, String preLine, String postLine) throws Exception {
        checkState(2);
        // A zero amount returns before the pre and post lines are added, so those lines are
        // dropped as well.
        if (amount == 0) {
            return;
        }
        printPrePostLine(preLine);

        // Only type 1 is accepted, and repeated calls add up. Any other type throws after preLine
        // has already been added to the body.
        switch (adjustmentType) {
            // 1 - amount discount
            case 1 -> {
                discount = discount.add(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces).setScale(2, RoundingMode.HALF_UP));
            }
            default -> throw new JposException(106);
        }
        printPrePostLine(postLine);
    }

    @Override
    public void printFiscalProperty(FiscalProperty fp) throws Exception {
        // Properties are kept in arrival order and interpreted only in endFiscalReceipt, and
        // duplicates are stored as-is.
        checkState(2);
        fiscalProperties.add(fp);
    }

    @Override
    public void addPreItem(Item item) throws Exception {
        preItems.add(item);
    }

    @Override
    public void addPostItem(Item item) throws Exception {
        postItems.add(item);
    }

    @Override
    public void addPostTotalItem(Item item) throws Exception {
        postTotalItems.add(item);
    }

    @Override
    public void printRecItemVatSum(long amount) throws Exception {
        // Applies to the newest position item; when none exists, the call does nothing.
        checkState(2);
        this.setLastItemTaxSum(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces));
    }

    @Override
    public void addCustomParameter(CustomParameter cp) throws Exception {
        // Emitted as id/value pairs under "customParameters"; no state check is made here.
        customParameters.add(cp);
    }
}
