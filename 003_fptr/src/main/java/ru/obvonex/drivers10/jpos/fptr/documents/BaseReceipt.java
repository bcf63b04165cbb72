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
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Item;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Payment;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PositionItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Tax;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.TextItem;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

/**
 * Item, payment and tax calls only collect data in memory; the device receives the receipt as one
 * JSON request in endFiscalReceipt.
 */
public abstract class BaseReceipt extends BaseDocument {

    private static Logger logger = Logger.getLogger(FiscalPrinterService.class);

    private List<Item> items = new LinkedList<Item>();
    private List<Tax> taxes = new LinkedList<Tax>();
    private List<Payment> payments = new LinkedList<Payment>();
    /**
     * Receipt-level discount built up by printRecSubtotalAdjustment. It counts as paid in
     * isFullyPaid and is taken off the total sent to the device.
     */
    private BigDecimal discount = BigDecimal.ZERO;
    private List<FiscalProperty> fiscalProperties = new LinkedList<FiscalProperty>();
    /**
     * When false, the receipt is sent with electronically set to true.
     */
    private boolean printReceipt = true;
    private List<Item> postItems = new LinkedList<Item>();
    private static SimpleDateFormat CORRECTION_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Stays 100 unless beginFiscalReceipt reads a value from the device; isSimpleCorrection
     * compares it against 110.
     */
    private long ffdVersion = 100;

    public BaseReceipt(int aType, IFptr aFptr, Settings aSettings) {
        super(aType, aFptr, aSettings);
    }

    public void updatePrintFlag(boolean flag)
    {
        printReceipt = flag;
    }

    protected void addItem(Item aItem) {
        items.add(aItem);
    }

    protected void addTax(Tax aTax) {
        taxes.add(aTax);
    }

    /**
     * Applies aDiscount to the most recently added type 3 item, skipping text and barcode items
     * after it. If there is no such item, the discount is dropped silently.
     */
    protected void setLastItemDiscount(BigDecimal aDiscount) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).type() == 3) {
                ((PositionItem)items.get(i)).setDiscountSum(aDiscount);
                break;
            }
        }
    }

    /**
     * Empty lines add nothing, and a null line throws NullPointerException.
     */
    protected void printPrePostLine(String aLine) {
        if (!aLine.isEmpty()) {
            addItem(new TextItem(aLine, "left", false, false, 0, settings().defaultFont));
        }
    }

    /**
     * True when payments plus the receipt discount reach the item total. Example: items 100.00,
     * discount 5.00 and payments 95.00 give 100.00 >= 100.00, so the receipt counts as paid.
     */
    protected boolean isFullyPaid() {
        BigDecimal paymentsSum = BigDecimal.ZERO;

        for (Payment p : payments) {
            paymentsSum = paymentsSum.add(p.getSum());
        }

        return paymentsSum.add(discount).compareTo(total()) >= 0;
    }

    @Override
    public BigDecimal total() {
        // Only type 3 items count, and the receipt discount is not taken off. An empty receipt
        // totals zero.
        BigDecimal total = BigDecimal.ZERO;

        for (Item i : items) {
            if (i.type() == 3) {
                PositionItem pi = (PositionItem)i;
                total = total.add(pi.getSum());
            }
        }

        return total;
    }

    protected abstract String jsonType();

    @Override
    public void beginFiscalReceipt(boolean printHeader) throws Exception {
        // Only state 1 may begin a receipt; the state moves to 2 before the device is queried.
        checkState(1);

        setState(2);

        // query the FFD version from the fiscal storage
        fptr().setParam(65622, 7L);
        checkResult(fptr().fnQueryData());
        ffdVersion = fptr().getParamInt(65627);
    }

    /**
     * Maps fiscal properties 2, 3 and 1 to client fields, and a repeated number overwrites the
     * earlier value. Returns null rather than an empty object so that clientInfo is left out.
     */
    private JsonObject createClientInfo() {
        JsonObject info = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 2:
                    info.addProperty("name", (String)fp.value);
                    break;
                case 3:
                    info.addProperty("vatin", (String)fp.value);
                    break;
                case 1:
                    info.addProperty("emailOrPhone", (String)fp.value);
                    break;
            }
        }

        return info.size() > 0 ? info : null;
    }

    /**
     * Returns null when property 4 is absent, so companyInfo is omitted.
     */
    private JsonObject createCompanyInfo() {
        JsonObject info = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 4:
                    info.addProperty("email", (String)fp.value);
                    break;
            }
        }

        return info.size() > 0 ? info : null;
    }

    /**
     * Phones from property 8 accumulate in call order, while vatin and name keep the last value
     * given. Returns null when nothing was set.
     */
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
                case 17:
                    supplier.addProperty("vatin", (String)fp.value);
                    break;
                case 16:
                    supplier.addProperty("name", (String)fp.value);
                    break;
            }
        }

        return supplier.size() > 0 ? supplier : null;
    }

    /**
     * Each sub-object is attached only if it is non-empty, and null is returned when no agent
     * property was given.
     */
    private JsonObject createAgent() {
        JsonObject agent = new JsonObject();
        JsonObject payingAgent = new JsonObject();
        JsonObject receivePaymentsOperator = new JsonObject();
        JsonObject moneyTransferOperator = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 7:
                    JsonArray agentFlags = new JsonArray();
                    // Property 7 is a bit mask, and each set bit adds one flag name; 0x05 yields
                    // bankPayingAgent and payingAgent. A later property 7 replaces the whole
                    // array.
                    long v = (Long)fp.value;
                    if ((v & 0x01L) != 0) {
                        agentFlags.add("bankPayingAgent");
                    }
                    if ((v & 0x02L) != 0) {
                        agentFlags.add("bankPayingSubagent");
                    }
                    if ((v & 0x04L) != 0) {
                        agentFlags.add("payingAgent");
                    }
                    if ((v & 0x08L) != 0) {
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
                    agent.add("agents", agentFlags);
                    break;
                case 10:
                    if (!payingAgent.has("phones")) {
                        payingAgent.add("phones", new JsonArray());
                    }
                    payingAgent.getAsJsonArray("phones").add((String)fp.value);
                    break;
                case 9:
                    payingAgent.addProperty("operation", (String)fp.value);
                    break;
                case 15:
                    if (!receivePaymentsOperator.has("phones")) {
                        receivePaymentsOperator.add("phones", new JsonArray());
                    }
                    receivePaymentsOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;
                case 12:
                    moneyTransferOperator.addProperty("vatin", (String)fp.value);
                    break;
                case 13:
                    moneyTransferOperator.addProperty("name", (String)fp.value);
                    break;
                case 11:
                    moneyTransferOperator.addProperty("address", (String)fp.value);
                    break;
                case 14:
                    if (!moneyTransferOperator.has("phones")) {
                        moneyTransferOperator.add("phones", new JsonArray());
                    }
                    moneyTransferOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;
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

        return agent.size() > 0 ? agent : null;
    }

    @Override
    public void endFiscalReceipt(boolean printHeader) throws Exception {
        // Closing is allowed from states 2, 3 and 4, so a receipt does not have to be fully paid
        // to be sent.
        checkState(2, 3, 4);

        // A cancelled receipt sends nothing and keeps its current state.
        if (isCancelled()) {
            return;
        }

        JsonObject json = new JsonObject();

        json.addProperty("type", jsonType());
        json.add("operator", settings().operator.toJson());
        boolean electronically = !printReceipt;
        json.addProperty("electronically", electronically);

        /* Добавляем поля коррекции */

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 20:
                    long v = (Long)fp.value;
                    // Only value 1 gives instruction; every other value is sent as self.
                    json.addProperty("correctionType", v == 1 ? "instruction" : "self");
                    break;
                case 22:
                    // Written as year.month.day, separated by dots.
                    json.addProperty("correctionBaseDate", CORRECTION_DATE_TIME_FORMAT.format((Date)fp.value));
                    break;
                case 23:
                    json.addProperty("correctionBaseNumber", (String)fp.value);
                    break;
                case 21:
                    json.addProperty("correctionBaseName", (String)fp.value);
                    break;
            }
        }

        /* Добавляем ПостПечать*/
        JsonArray jsonPostItems = new JsonArray();
        for (Item item : postItems) {
            jsonPostItems.add(item.toJson());
        }
        json.add("postItems", jsonPostItems);

        /* позиции */
        JsonArray jsonItems = new JsonArray();
        for (Item item : items) {
            jsonItems.add(item.toJson());
        }
        json.add("items", jsonItems);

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
        json.addProperty("total", total().subtract(discount).doubleValue());

        /* информация об агенте, поставщике, клиенте и т.п. */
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

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 5:
                    long v = (Long)fp.value;
                    // Only the exact single values 0x02 to 0x20 select a named taxation type.
                    // Anything else, including 0 or combined bits, is sent as osn.
                    if (v == 0x02) {
                        json.addProperty("taxationType", "usnIncome");
                    } else if (v == 0x04) {
                        json.addProperty("taxationType", "usnIncomeOutcome");
                    } else if (v == 0x08) {
                        json.addProperty("taxationType", "envd");
                    } else if (v == 0x10) {
                        json.addProperty("taxationType", "esn");
                    } else if (v == 0x20) {
                        json.addProperty("taxationType", "patent");
                    } else {
                        json.addProperty("taxationType", "osn");
                    }
                    break;
                case 6:
                    json.addProperty("paymentsPlace", (String)fp.value);
                    break;
            }
        }

        fptr().setParam(65645, json.toString());
        checkResult(fptr().processJson());

        // Returns to state 1 only after the JSON request has been checked.
        setState(1);
    }

    @Override
    public void printRecMessage(String aMessage, String aAlign, boolean aBold, boolean aEscaped, int aWidth, int aFont) throws Exception {
        // Text and barcode items are added without a state check and do not affect total().
        items.add(new TextItem(aMessage, aAlign, aBold, aEscaped, aWidth, aFont));
    }

    @Override
    public void printNormal(String aMessage) throws Exception {
        items.add(new TextItem(aMessage, "left", false, false, 0, settings().defaultFont));
    }

    @Override
    public void printBarcode(BarcodeItem barcode) throws Exception {
        items.add(barcode);
    }

    /**
     * True only for types 107 and 109, and only while the device reports a version below 110.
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
    public void printRecTotal(long aTotal, long aPayment, String aPaymentText, String aPreLine, String aPostLine) throws Exception {
        checkState(2, 3);

        // The payment type is looked up from the payment text in settings.
        payments.add(new Payment(settings().paymentTypes.get(aPaymentText),
                Utils.currencyToBigDecimal(aPayment, settings().amountDecimalPlaces)));

        // A simple correction stays in state 3 whatever is paid. Other receipts move to state 4
        // once payments plus discount cover the total.
        if (!isSimpleCorrection() && isFullyPaid()) {
            setState(4);
        } else {
            setState(3);
        }
    }

    @Override
    public void printRecSubtotal(long aSubtotal, String aPrinterData, String aPreLine, String aPostLine) throws Exception {
        checkState(2);

        printPrePostLine(aPreLine);

        // Rounded half-up to 2 places, so 12.345 becomes 12.35. compareTo ignores scale, so 12.35
        // matches 12.350. The value is compared with the total before the receipt discount.
        BigDecimal userSubtotal = Utils.currencyToBigDecimal(aSubtotal, settings().amountDecimalPlaces).setScale(2, RoundingMode.HALF_UP);
        // On a mismatch the receipt is cancelled before the error is thrown, and the post line is
        // not added.
        if (settings().checkSubtotal && userSubtotal.compareTo(total()) != 0) {
            setState(4);
            cancel();
            logger.error(String.format("Invalid subtotal %s != %s",
                    Utils.getDecimalFormat(2, true).format(userSubtotal.doubleValue()),
                    Utils.getDecimalFormat(2, true).format(total().doubleValue())));
            throw new JposException(214);
        }

        printPrePostLine(aPostLine);
    }

    @Override
    public void printRecSubtotalAdjustment(int aAdjustmentType, String aDescription, long aAmount, String aPreLine, String aPostLine) throws Exception {
        checkState(2);

        // A zero amount returns before the pre-line is added, so neither line appears.
        if (aAmount == 0) {
            return;
        }

        printPrePostLine(aPreLine);

        switch (aAdjustmentType) {
            case 1:
                // Only type 1 is accepted. Amounts add up over repeated calls, each rounded to 2
                // places. Other types throw after the pre-line has already been added.
                discount = discount.add(Utils.currencyToBigDecimal(aAmount, settings().amountDecimalPlaces).setScale(2, RoundingMode.HALF_UP));
                break;
            default:
                throw new JposException(106);
        }

        printPrePostLine(aPostLine);
    }

    @Override
    public void printFiscalProperty(FiscalProperty aFProperty) throws Exception {
        checkState(2);

        // Properties are kept in call order, and for single-valued JSON fields the last one wins.
        fiscalProperties.add(aFProperty);
    }

    @Override
    public void addPostItem(Item aItem) throws Exception
    {
        // Sent under postItems, separately from items, with no state check.
        postItems.add(aItem);
    }
}
