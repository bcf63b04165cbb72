package ru.obvonex.drivers10.jpos.fptr.documents;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PositionItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Tax;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.TextItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

public abstract class BaseReceipt extends BaseDocument {
    /**
     * Entries are logged under the FiscalPrinterService category, not this class.
     */
    private static Logger logger = Logger.getLogger(FiscalPrinterService.class);

    private List<Item> items;
    private List<Tax> taxes;
    private List<Payment> payments;
    private BigDecimal discount;
    private List<FiscalProperty> fiscalProperties;
    private List<CustomParameter> customParameters;
    private boolean printReceipt;
    private boolean taxMode18;

    private List<Item> preItems;
    private List<Item> postItems;
    private List<Item> postTotalItems;

    /**
     * The format keeps only the date, dot-separated with year first; any time of day is dropped.
     */
    private static SimpleDateFormat CORRECTION_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    private long ffdVersion = 100;

    public BaseReceipt(int type, IFptr fptr, Settings settings) {
        super(type, fptr, settings);
        items = new LinkedList<>();
        taxes = new LinkedList<>();
        payments = new LinkedList<>();
        discount = BigDecimal.ZERO;
        fiscalProperties = new LinkedList<>();
        customParameters = new LinkedList<>();
        printReceipt = true;
        taxMode18 = false;

        preItems = new LinkedList<>();
        postItems = new LinkedList<>();
        postTotalItems = new LinkedList<>();
    }

    public void updatePrintFlag(boolean print) {
        printReceipt = print;
    }

    public void updateTaxMode18(boolean taxMode18) {
        this.taxMode18 = taxMode18;
    }

    protected void addItem(Item itemToAdd) {
        items.add(itemToAdd);
    }

    protected void addTax(Tax taxToAdd) {
        taxes.add(taxToAdd);
    }

    /**
     * Only the most recent position item is changed; text and barcode items after it are skipped.
     * If there is no position, nothing changes.
     */
    protected void setLastItemDiscount(BigDecimal itemDiscount) {
        for (int i = items.size() - 1; i >= 0; i--) {
            // type 3 is a position item
            if (items.get(i).type() != 3) {
                continue;
            }

            PositionItem lastPosition = (PositionItem)items.get(i);
            if (settings().itemFormat == 0) {
                lastPosition.setDiscountSum(BigDecimal.ZERO);
            } else if (settings().itemFormat == 1) {
                // The discount is spread per unit, truncated at the scale of itemDiscount. For
                // example, 10.00 over quantity 3 gives 3.33. The last position must have a
                // non-zero quantity.
                lastPosition.setDiscountSum(itemDiscount.divide(lastPosition.getQuantity(), RoundingMode.FLOOR));
            } else if (settings().itemFormat == 2) {
                lastPosition.setDiscountSum(BigDecimal.ZERO);
                // In this format the discount is folded into the sum instead. For example, sum
                // 100.00 with discount 10.00 becomes sum 90.00 and discount sum 0. Any itemFormat
                // value outside 0 to 4 leaves the position unchanged.
                lastPosition.setSum(lastPosition.getSum().subtract(itemDiscount));
            } else if (settings().itemFormat == 3) {
                // position is left unchanged in this format
            } else if (settings().itemFormat == 4) {
                lastPosition.setDiscountSum(itemDiscount);
            }
            break;
        }
    }

    protected void setLastItemTaxSum(BigDecimal taxSum) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type() != 3) {
                continue;
            }

            PositionItem lastPosition = (PositionItem)items.get(i);
            lastPosition.updateTaxSum(taxSum);
            break;
        }
    }

    /**
     * Empty lines are skipped. The line must not be null.
     */
    protected void printPrePostLine(String line) {
        if (!line.isEmpty()) {
            addItem(new TextItem(line, "left", false, false, 0, settings().defaultFont));
        }
    }

    protected boolean isFullyPaid() {
        BigDecimal payedSum = BigDecimal.ZERO;
        for (Payment p: payments) {
            payedSum = payedSum.add(p.getSum());
        }
        return payedSum.compareTo(total()) >= 0;
    }

    @Override
    public BigDecimal total() {
        // This is the sum of position sums minus the accumulated receipt discount; other item
        // types add nothing. For example, positions 100.00 and 50.00 with discount 15.00 give
        // 135.00.
        BigDecimal total = BigDecimal.ZERO;
        for (Item i: items) {
            if (i.type() != 3) {
                 continue;
            }

            PositionItem pi = (PositionItem)i;
            total = total.add(pi.getSum());
        }

        total = total.subtract(discount);

        return total;
    }

    protected abstract String jsonType();

    @Override
    public void beginFiscalReceipt(boolean printHeader) throws Exception {
        checkState(1);
        // The state becomes 2 before the version query, so it stays 2 even if the query fails.
        setState(2);

        // query the FFD version supported by the fiscal storage
        fptr().setParam(65622, 7);
        checkResult(fptr().fnQueryData());
        ffdVersion = fptr().getParamInt(65627);
    }

    /**
     * These builders return null when no matching property was given, so the caller leaves the key
     * out. A repeated property number replaces the earlier value, except phones, which accumulate
     * in order.
     */
    private JsonObject createClientInfo() {
        JsonObject info = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 1:
                    info.addProperty("emailOrPhone", (String)fp.value);
                    break;
                case 2:
                    info.addProperty("name", (String)fp.value);
                    break;
                case 3:
                    info.addProperty("vatin", (String)fp.value);
                    break;
                case 51:
                    info.addProperty("birthDate", (String)fp.value);
                    break;
                case 52:
                    info.addProperty("citizenship", (String)fp.value);
                    break;
                case 53:
                    info.addProperty("identityDocumentCode", (String)fp.value);
                    break;
                case 54:
                    info.addProperty("identityDocumentData", (String)fp.value);
                    break;
                case 55:
                    info.addProperty("address", (String)fp.value);
                    break;
            }
        }

        if (info.size() > 0) {
            return info;
        }

        return null;
    }

    private JsonObject createCompanyInfo() {
        JsonObject info = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 4:
                    info.addProperty("email", (String)fp.value);
                    break;
            }
        }

        if (info.size() > 0) {
            return info;
        }

        return null;
    }

    private JsonObject createSupplier() {
        JsonObject supplier = new JsonObject();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 8:
                    if (!supplier.has("phones")) {
                        supplier.add("phones", new JsonArray());
                    }
                    supplier.getAsJsonArray("phones").add((String)fp.value);
                    break;
                case 16:
                    supplier.addProperty("name", (String)fp.value);
                    break;
                case 17:
                    supplier.addProperty("vatin", (String)fp.value);
                    break;
            }
        }

        if (supplier.size() > 0) {
            return supplier;
        }

        return null;
    }

    private JsonObject createAgent() {
        JsonObject agent = new JsonObject();

        JsonObject payingAgent = new JsonObject();
        JsonObject receivePaymentsOperator = new JsonObject();
        JsonObject moneyTransferOperator = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 7: {
                    JsonArray agentFlags = new JsonArray();
                    // Properties 5, 7 and 20 must hold a Long; unboxing any other type throws
                    // ClassCastException.
                    long v = (long)fp.value;
                    if ((v & 0x01) != 0) {
                        agentFlags.add("bankPayingAgent");
                    }
                    if ((v & 0x02) != 0) {
                        agentFlags.add("bankPayingSubagent");
                    }
                    if ((v & 0x04) != 0) {
                        agentFlags.add("payingAgent");
                    }
                    if ((v & 0x08) != 0) {
                        agentFlags.add("payingSubagent");
                    }
                    if ((v & 0x10) != 0) {
                        agentFlags.add("attorney");
                    }
                    if ((v & 0x20) != 0) {
                        agentFlags.add("commissionAgent");
                    }
                    if ((v & 0x40) != 0) {
                        agentFlags.add("another");
                    }
                    // Flags are combined bit by bit. For example, a value of 0x05 gives
                    // bankPayingAgent and payingAgent. A value of 0 still adds an empty agents
                    // array, which makes agentInfo present.
                    agent.add("agents", agentFlags);
                    break;
                }
                case 9: {
                    payingAgent.addProperty("operation", (String)fp.value);
                    break;
                }
                case 10: {
                    if (!payingAgent.has("phones")) {
                        payingAgent.add("phones", new JsonArray());
                    }
                    payingAgent.getAsJsonArray("phones").add((String)fp.value);
                    break;
                }
                case 11:
                    moneyTransferOperator.addProperty("address", (String)fp.value);
                    break;
                case 12:
                    moneyTransferOperator.addProperty("vatin", (String)fp.value);
                    break;
                case 13:
                    moneyTransferOperator.addProperty("name", (String)fp.value);
                    break;
                case 14: {
                    if (!moneyTransferOperator.has("phones")) {
                        moneyTransferOperator.add("phones", new JsonArray());
                    }
                    moneyTransferOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;
                }
                case 15: {
                    if (!receivePaymentsOperator.has("phones")) {
                        receivePaymentsOperator.add("phones", new JsonArray());
                    }
                    receivePaymentsOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;
                }
            }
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

        if (agent.size() > 0) {
            return agent;
        }

        return null;
    }

    private JsonArray createIndustryInfo() {
        JsonArray industryInfo = new JsonArray();

        for (FiscalProperty fp : fiscalProperties) {
            if (fp.number != 27) {
                continue;
            }
            // Each property 27 adds one entry, and its value must be an IndustryInfo.
            industryInfo.add(((IndustryInfo)fp.value).toJson());
        }

        if (industryInfo.size() > 0) {
            return industryInfo;
        }

        return null;
    }

    private JsonObject createOperationInfo() {
        JsonObject operationInfo = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 31:
                    // Property 31 must hold an Integer, unlike the Long-valued properties.
                    operationInfo.addProperty("id", ((Integer)fp.value).intValue());
                    break;
                case 32:
                    operationInfo.addProperty("data", (String)fp.value);
                    break;
                case 33:
                    operationInfo.addProperty("dateTime", (String)fp.value);
                    break;
                default:
                    break;
            }
        }

        if (operationInfo.size() > 0) {
            return operationInfo;
        }

        return null;
    }

    @Override
    public void endFiscalReceipt(boolean printHeader, List<UserProperty> userProperties) throws Exception {
        if (isSimpleCorrection()) {
            checkState(2, 3, 4);
        } else {
            checkState(4);
        }
        // A cancelled receipt returns here without sending anything and without resetting the
        // state to 1.
        if (isCancelled()) {
            return;
        }

        JsonObject json = new JsonObject();

        json.addProperty("type", jsonType());
        json.add("operator", settings().operator.toJson());
        json.addProperty("electronically", !printReceipt);
        json.addProperty("useVAT18", taxMode18);

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 20:
                    // Only 1 maps to instruction; every other value becomes self.
                    json.addProperty("correctionType", ((long)fp.value == 1) ? "instruction" : "self");
                    break;
                case 21:
                    json.addProperty("correctionBaseName", (String)fp.value);
                    break;
                case 22:
                    json.addProperty("correctionBaseDate", CORRECTION_DATE_TIME_FORMAT.format((Date)fp.value));
                    break;
                case 23:
                    json.addProperty("correctionBaseNumber", (String)fp.value);
                    break;
                case 25:
                    json.addProperty("machineNumber", (String)fp.value);
                    break;
            }
        }

        JsonArray jsonPreItems = new JsonArray();
        for (Item item: preItems) {
            jsonPreItems.add(item.toJson());
        }
        json.add("preItems", jsonPreItems);

        JsonArray jsonPostItems = new JsonArray();
        for (Item item: postItems) {
            jsonPostItems.add(item.toJson());
        }
        json.add("postItems", jsonPostItems);


        JsonObject userAttribute = new JsonObject();
        userAttribute.addProperty("type", "userAttribute");
        userAttribute.addProperty("print", true);

        for (FiscalProperty fp: fiscalProperties) {
            switch (fp.number) {
                case 18:
                    userAttribute.addProperty("name", (String)fp.value);
                    break;
                case 19:
                    userAttribute.addProperty("value", (String)fp.value);
                    break;
            }
        }

        JsonObject additionalAttribute = new JsonObject();
        additionalAttribute.addProperty("type", "additionalAttribute");
        additionalAttribute.addProperty("print", true);

        for (FiscalProperty fp: fiscalProperties) {
            switch (fp.number) {
                case 24:
                    additionalAttribute.addProperty("value", (String)fp.value);
                    break;
            }
        }

        JsonArray jsonItems = new JsonArray();
        for (Item item: items) {
            jsonItems.add(item.toJson());
        }
        // A user attribute is sent only when both name and value were given. Both extra items go
        // after all receipt items.
        if (userAttribute.has("name") && userAttribute.has("value")) {
            jsonItems.add(userAttribute);
        }
        if (additionalAttribute.has("value")) {
            jsonItems.add(additionalAttribute);
        }

        json.add("items", jsonItems);

        // The post-total items are attached to the last payment before payments are serialized, so
        // this must come before that loop. With no payments they are not sent at all.
        if (!payments.isEmpty()) {
            payments.get(payments.size() - 1).addPrintItems(postTotalItems);
        }

        JsonArray jsonPayments = new JsonArray();
        for (Payment payment : payments) {
            jsonPayments.add(payment.toJson());
        }
        json.add("payments", jsonPayments);

        JsonArray jsonTaxes = new JsonArray();
        for (Tax tax : taxes) {
            jsonTaxes.add(tax.toJson());
        }
        json.add("taxes", jsonTaxes);

        // The total is sent as a double, not a BigDecimal.
        json.addProperty("total", total().doubleValue());

        JsonObject agent = createAgent();
        if (agent != null) {
            json.add("agentInfo", agent);
        }

        JsonObject supplier = createSupplier();
        if (supplier != null) {
            json.add("supplierInfo", supplier);
        }

        JsonObject client = createClientInfo();
        if (client != null) {
            json.add("clientInfo", client);
        }

        JsonObject companyInfo = createCompanyInfo();
        if (companyInfo != null) {
            json.add("companyInfo", companyInfo);
        }

        JsonArray industryInfo = createIndustryInfo();
        if (industryInfo != null) {
            json.add("industryInfo", industryInfo);
        }

        JsonObject operationInfo = createOperationInfo();
        if (operationInfo != null) {
            json.add("operationInfo", operationInfo);
        }

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 5: {
                    long v = (long)fp.value;
                    if (v == 2) {
                        json.addProperty("taxationType", "usnIncome");
                    } else if (v == 4) {
                        json.addProperty("taxationType", "usnIncomeOutcome");
                    } else if (v == 8) {
                        json.addProperty("taxationType", "envd");
                    } else if (v == 16) {
                        json.addProperty("taxationType", "esn");
                    } else if (v == 32) {
                        json.addProperty("taxationType", "patent");
                    } else {
                        // Any other value falls back to osn, including combined bits. For example,
                        // 6 gives osn.
                        json.addProperty("taxationType", "osn");
                    }
                    break;
                }
                case 6:
                    json.addProperty("paymentsPlace", (String)fp.value);
                    break;

                case 26:
                    json.addProperty("paymentsAddress", (String)fp.value);
                    break;
            }
        }

        // User properties are written last, so a property with the same name as an earlier key
        // replaces it. The list must not be null.
        for (UserProperty up : userProperties) {
            json.addProperty(up.name, up.value);
        }

        fptr().setParam(65645, json.toString());
        checkResult(fptr().processJson());

        // The state returns to 1 only after checkResult passes. If it throws, the receipt keeps
        // its current state.
        setState(1);
    }

    @Override
    public void printRecMessage(String message, String alignment, boolean doubleWidth, boolean doubleHeight, int brightness, int font) throws Exception {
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

    private boolean isSimpleCorrection() {
        // From FFD version 110 on, correction types go through the regular receipt path. Until
        // beginFiscalReceipt runs, ffdVersion keeps its default of 100, so types 107 and 109 count
        // as simple corrections.
        if (ffdVersion >= 110) {
            return false;
        }

        // correction receipt types
        switch (type()) {
            case 107:
            case 109:
                return true;
        }
        return false;
    }

    @Override
    public void printRecTotal(long total, long payment, String description, String preLine, String postLine, List<UserProperty> userProperties) throws Exception {
        checkState(2, 3);

        // An unknown payment description is rejected before any payment is recorded, and the state
        // is left unchanged.
        if (!settings().paymentTypes.containsKey(description)) {
            throw new JposException(114, 215);
        }

        payments.add(new Payment(settings().paymentTypes.get(description),
                Utils.currencyToBigDecimal(payment, settings().amountDecimalPlaces), userProperties));

        // A simple correction stays in state 3 even once fully paid, because endFiscalReceipt
        // accepts states 2, 3 and 4 for it. Other receipts reach state 4 only when the payments
        // cover total(). Overpayment also counts as paid.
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
        // The amount is rounded to two places. compareTo ignores scale, so 100.0 and 100.00 match.
        BigDecimal bigTotal = Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces).
                setScale(2, RoundingMode.HALF_UP);
        // On a mismatch the receipt is cancelled and an exception is thrown. The pre line has
        // already been queued; the post line is not.
        if (settings().checkSubtotal && bigTotal.compareTo(total()) != 0) {
            setState(4);
            cancel();
            logger.error(String.format("Invalid subtotal %s != %s", Utils.getDecimalFormat(2, true).format(bigTotal.doubleValue()), Utils.getDecimalFormat(2, true).format(total().doubleValue())));
            throw new JposException(214);
        }
        printPrePostLine(postLine);
    }

    @Override
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount, String preLine, String postLine) throws Exception {
        checkState(2);

        // A zero amount returns before anything is queued, so neither the pre line nor the post
        // line appears.
        if (amount == 0) {
            return;
        }

        printPrePostLine(preLine);
        // Only amount discounts are supported, and repeated calls add up. Any other type throws
        // after the pre line has already been queued.
        switch (adjustmentType) {
            // amount discount
            case 1:
                discount = discount.add(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces).
                        setScale(2, RoundingMode.HALF_UP));
                printPrePostLine(postLine);
                break;
            default:
                throw new JposException(106);
        }
    }

    @Override
    public void printFiscalProperty(FiscalProperty fp) throws Exception {
        checkState(2);

        // Properties are kept in arrival order and read when the receipt ends; later entries win
        // for single-valued keys.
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
    public void printRecItemVatSum(long taxSum) throws Exception {
        checkState(2);

        // The tax sum goes to the most recent position item; if there is none, it is ignored.
        setLastItemTaxSum(Utils.currencyToBigDecimal(taxSum, settings().amountDecimalPlaces));
    }

    @Override
    public void addCustomParameter(CustomParameter cp) throws Exception {
        customParameters.add(cp);
    }
}
