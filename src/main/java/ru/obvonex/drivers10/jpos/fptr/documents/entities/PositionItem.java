/*
 * Turns one receipt position into the JSON object a fiscal driver expects, built from fixed money
 * fields, a tax and three lists of extra data. toJson writes the scalar fields and tax first, then
 * fiscal properties that map to top-level keys, then user properties, and then nested blocks. Each
 * nested block comes from a private builder that scans the same fiscalProperties list by number
 * and returns null when nothing matched, so toJson leaves that key out. The list setters append to
 * the existing lists instead of replacing them, and tax has no default, so it must be set before
 * toJson or updateTaxSum.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

import ru.obvonex.drivers10.jpos.fptr.Consts;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

/***
 * Позиция в чеке, состоящая из наименования товара, цены, количества, налога.
 * Receipt position, serialized as a JSON object with "type" set to "position"; type() reports it
 * as 3.
 */
public class PositionItem implements Item {

    private String name;
    /**
     * The money fields start at zero so that toJson can call doubleValue on an object built with
     * the no-argument constructor; a null passed through the full constructor or a setter makes
     * toJson throw.
     */
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal sum = BigDecimal.ZERO;
    /**
     * Has no default; toJson and updateTaxSum dereference it directly.
     */
    private Tax tax;
    private BigDecimal discountSum = BigDecimal.ZERO;
    private boolean isPiece = false;
    /**
     * Each entry is read by its number, and the builders cast its value to the type that number
     * expects: String, Long, Integer, Double, byte[] or IndustryInfo. A value of the wrong type
     * throws ClassCastException inside toJson.
     */
    private List<FiscalProperty> fiscalProperties = new LinkedList<>();

    /**
     * Keyed by Long, so toJson only finds a name when the property value is a Long; an Integer 3
     * does not equal 3L, and the lookup yields null. Codes 28 and 29 have no entry and yield null
     * as well.
     */
    private static final Map<Long, String> PAYMENT_OBJECTS = new HashMap<>();

    static {
        PAYMENT_OBJECTS.put(1L, "commodity");
        PAYMENT_OBJECTS.put(2L, "excise");
        PAYMENT_OBJECTS.put(3L, "job");
        PAYMENT_OBJECTS.put(4L, "service");
        PAYMENT_OBJECTS.put(5L, "gamblingBet");
        PAYMENT_OBJECTS.put(6L, "gamblingPrize");
        PAYMENT_OBJECTS.put(7L, "lottery");
        PAYMENT_OBJECTS.put(8L, "lotteryPrize");
        PAYMENT_OBJECTS.put(9L, "intellectualActivity");
        PAYMENT_OBJECTS.put(10L, "payment");
        PAYMENT_OBJECTS.put(11L, "agentCommission");
        PAYMENT_OBJECTS.put(12L, "composite");
        PAYMENT_OBJECTS.put(13L, "another");
        PAYMENT_OBJECTS.put(14L, "proprietaryLaw");
        PAYMENT_OBJECTS.put(15L, "nonOperatingIncome");
        PAYMENT_OBJECTS.put(16L, "insuranceContributions");
        PAYMENT_OBJECTS.put(17L, "merchantTax");
        PAYMENT_OBJECTS.put(18L, "resortFee");
        PAYMENT_OBJECTS.put(19L, "deposit");
        PAYMENT_OBJECTS.put(20L, "consumption");
        PAYMENT_OBJECTS.put(21L, "soleProprietorCPIContributions");
        PAYMENT_OBJECTS.put(22L, "cpiContributions");
        PAYMENT_OBJECTS.put(23L, "soleProprietorCMIContributions");
        PAYMENT_OBJECTS.put(24L, "cmiContributions");
        PAYMENT_OBJECTS.put(25L, "csiContributions");
        PAYMENT_OBJECTS.put(26L, "casinoPayment");
        PAYMENT_OBJECTS.put(27L, "fundsIssuance");
        PAYMENT_OBJECTS.put(30L, "exciseWithoutMarking");
        PAYMENT_OBJECTS.put(31L, "exciseWithMarking");
        PAYMENT_OBJECTS.put(32L, "commodityWithoutMarking");
        PAYMENT_OBJECTS.put(33L, "commodityWithMarking");
    }

    /**
     * Lookup for property number 4. It has the same Long-key rule as PAYMENT_OBJECTS, so any other
     * key type or an unlisted code yields null.
     */
    private static final Map<Long, String> PAYMENT_METHODS;
    static {
        PAYMENT_METHODS = new HashMap<>();
        PAYMENT_METHODS.put(1L, "fullPrepayment");
        PAYMENT_METHODS.put(2L, "prepayment");
        PAYMENT_METHODS.put(3L, "advance");
        PAYMENT_METHODS.put(4L, "fullPayment");
        PAYMENT_METHODS.put(5L, "partialPayment");
        PAYMENT_METHODS.put(6L, "credit");
        PAYMENT_METHODS.put(7L, "creditPayment");
    }

    private List<UserProperty> userProperties = new LinkedList<>();
    private List<CustomParameter> customParameters = new LinkedList<>();

    /**
     * Leaves name and tax null and the lists empty; set at least the tax before serializing.
     */
    public PositionItem() {
    }

    /**
     * Stores the given list references directly, so later add* and set* calls modify the caller's
     * lists too, and null lists make toJson fail when it iterates them.
     */
    public PositionItem(String name,
                        BigDecimal price,
                        BigDecimal quantity,
                        BigDecimal sum,
                        Tax tax,
                        BigDecimal discountSum,
                        boolean isPiece,
                        List<FiscalProperty> fiscalProperties,
                        List<UserProperty> userProperties) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.sum = sum;
        this.tax = tax;
        this.discountSum = discountSum;
        this.isPiece = isPiece;
        this.fiscalProperties = fiscalProperties;
        this.userProperties = userProperties;
    }

    @Override
    public int type() {
        return Consts.ITEM_POSITION;
    }

    /**
     * Number 8 may repeat, and each occurrence appends a phone in list order; numbers 17 and 16
     * overwrite, so the last one wins. With none of these numbers the object stays empty and null
     * is returned.
     */
    private JsonObject createSupplier() {
        JsonObject supplier = new JsonObject();
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 8:
                    if (!supplier.has("phones")) {
                        supplier.add("phones", new JsonArray());
                    }
                    supplier.getAsJsonArray("phones").add((String) fp.value);
                    break;
                case 17:
                    supplier.addProperty("vatin", (String) fp.value);
                    break;
                case 16:
                    supplier.addProperty("name", (String) fp.value);
                    break;
                default:
                    break;
            }
        }
        if (supplier.size() > 0)
            return supplier;
        return null;
    }

    /**
     * Gathers the agent data into three sub-objects and attaches only the non-empty ones after the
     * loop. The agent object therefore ends up with "agents" first when number 7 was seen,
     * followed by moneyTransferOperator, receivePaymentsOperator and payingAgent.
     */
    private JsonObject createAgent() {
        JsonObject agent = new JsonObject();
        JsonObject payingAgent = new JsonObject();
        JsonObject receivePaymentsOperator = new JsonObject();
        JsonObject moneyTransferOperator = new JsonObject();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                // Decodes a Long bit mask into flag names, one per set bit from 0x01 to 0x40. For
                // example 0x05 gives ["bankPayingAgent","payingAgent"]. A value of 0 still adds an
                // empty "agents" array, which makes the result non-null. The braces scope the
                // local variables to this case.
                case 7:
                {
                    JsonArray agentFlags = new JsonArray();
                    long v = (long) fp.value;
                    if ((v & 0x01) != 0)
                        agentFlags.add("bankPayingAgent");
                    if ((v & 0x02) != 0)
                        agentFlags.add("bankPayingSubagent");
                    if ((v & 0x04) != 0)
                        agentFlags.add("payingAgent");
                    if ((v & 0x08) != 0)
                        agentFlags.add("payingSubagent");
                    if ((v & 0x10) != 0)
                        agentFlags.add("attorney");
                    if ((v & 0x20) != 0)
                        agentFlags.add("commissionAgent");
                    if ((v & 0x40) != 0)
                        agentFlags.add("another");
                    agent.add("agents", agentFlags);
                    break;
                }
                // Number 9 overwrites, while 10, 15 and 14 append phones to their own sub-object.
                // Numbers 13, 12 and 11 set single fields on the money transfer operator, where
                // the last occurrence wins.
                case 9:
                    payingAgent.addProperty("operation", (String) fp.value);
                    break;
                case 10:
                    if (!payingAgent.has("phones"))
                        payingAgent.add("phones", new JsonArray());
                    payingAgent.getAsJsonArray("phones").add((String) fp.value);
                    break;
                case 15:
                    if (!receivePaymentsOperator.has("phones"))
                        receivePaymentsOperator.add("phones", new JsonArray());
                    receivePaymentsOperator.getAsJsonArray("phones").add((String) fp.value);
                    break;
                case 14:
                    if (!moneyTransferOperator.has("phones"))
                        moneyTransferOperator.add("phones", new JsonArray());
                    moneyTransferOperator.getAsJsonArray("phones").add((String) fp.value);
                    break;
                case 13:
                    moneyTransferOperator.addProperty("name", (String) fp.value);
                    break;
                case 12:
                    moneyTransferOperator.addProperty("vatin", (String) fp.value);
                    break;
                case 11:
                    moneyTransferOperator.addProperty("address", (String) fp.value);
                    break;
                default:
                    break;
            }
        }

        if (moneyTransferOperator.size() > 0)
            agent.add("moneyTransferOperator", moneyTransferOperator);

        if (receivePaymentsOperator.size() > 0)
            agent.add("receivePaymentsOperator", receivePaymentsOperator);

        if (payingAgent.size() > 0)
            agent.add("payingAgent", payingAgent);

        if (agent.size() > 0)
            return agent;

        return null;
    }

    /**
     * The code itself (number 20) is written only after the loop. That way its key depends on
     * whether any of numbers 22 to 26 occurred, whatever their position in the list.
     */
    private JsonObject createMarkingCode() {
        JsonObject mark = new JsonObject();
        String imc = "";
        boolean hasImc = false;
        boolean isFfd12 = false;

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                // Stores the raw bytes as a Base64 string; the value must be a byte[].
                case 20:
                    imc = Base64.encodeBase64String((byte[]) fp.value);
                    hasImc = true;
                    break;
                case 22:
                    mark.addProperty("imcType", Utils.MarkTypeFFD1_2toStr((int) fp.value));
                    isFfd12 = true;
                    break;
                // Maps 1 to "egais20", 2 to "egais30" and any other Integer to "other". This
                // number does not mark the data as FFD 1.2.
                case 21:
                    if ((int) fp.value == 1)
                        mark.addProperty("type", "egais20");
                    else if ((int) fp.value == 2)
                        mark.addProperty("type", "egais30");
                    else
                        mark.addProperty("type", "other");
                    break;
                case 23:
                    mark.addProperty("imcModeProcessing", (int) fp.value);
                    isFfd12 = true;
                    break;
                case 24:
                    mark.addProperty("itemEstimatedStatus", (int) fp.value);
                    isFfd12 = true;
                    break;
                case 26:
                    mark.addProperty("itemFractionalAmount", (String) fp.value);
                    isFfd12 = true;
                    break;
                // Splits an Integer bit mask into five booleans. For example 0x03 sets
                // imcCheckFlag and imcCheckResult to true and the remaining three to false.
                case 25:
                {
                    JsonObject itemInfoCheckResult = new JsonObject();
                    itemInfoCheckResult.addProperty("imcCheckFlag", ((int) fp.value & 0x01) != 0);
                    itemInfoCheckResult.addProperty("imcCheckResult", ((int) fp.value & 0x02) != 0);
                    itemInfoCheckResult.addProperty("imcStatusInfo", ((int) fp.value & 0x04) != 0);
                    itemInfoCheckResult.addProperty("imcEstimatedStatusCorrect", ((int) fp.value & 0x08) != 0);
                    itemInfoCheckResult.addProperty("ecrStandAloneFlag", ((int) fp.value & 0x10) != 0);
                    mark.add("itemInfoCheckResult", itemInfoCheckResult);
                    isFfd12 = true;
                    break;
                }
                default:
                    break;
            }
        }

        // The else belongs to the inner if, so nothing is written without number 20. With number
        // 20 present, the code goes under "imc" when any of numbers 22 to 26 appeared, and under
        // "mark" otherwise. For example, properties 20 and 23 give "imc", while 20 and 21 give
        // "mark".
        if (hasImc)
            if (isFfd12)
                mark.addProperty("imc", imc);
            else
                mark.addProperty("mark", imc);

        if (mark.size() > 0)
            return mark;

        return null;
    }

    /**
     * Every number 27 adds one element, in list order; its value must be an IndustryInfo.
     */
    private JsonArray createIndustryInfo() {
        JsonArray industryInfo = new JsonArray();

        for (FiscalProperty fp : fiscalProperties) {
            if (fp.number == 27) {
                IndustryInfo ii = (IndustryInfo) fp.value;
                industryInfo.add(ii.toJson());
            }
        }

        if (industryInfo.size() > 0)
            return industryInfo;

        return null;
    }

    /**
     * Number 34 may repeat, and each occurrence is collected into the "codes" array, which is
     * attached only if non-empty. Numbers 35 to 50 each set one named field, where the last
     * occurrence wins.
     */
    private JsonObject createProductCodes() {
        JsonObject productCodes = new JsonObject();
        JsonArray codes = new JsonArray();

        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 34:
                    codes.add((String) fp.value);
                    break;
                case 35:
                    productCodes.addProperty("undefined", (String) fp.value);
                    break;
                case 36:
                    productCodes.addProperty("ean8", (String) fp.value);
                    break;
                case 37:
                    productCodes.addProperty("ean13", (String) fp.value);
                    break;
                case 38:
                    productCodes.addProperty("itf14", (String) fp.value);
                    break;
                case 39:
                    productCodes.addProperty("gs10", (String) fp.value);
                    break;
                case 40:
                    productCodes.addProperty("gs1m", (String) fp.value);
                    break;
                case 41:
                    productCodes.addProperty("short", (String) fp.value);
                    break;
                case 42:
                    productCodes.addProperty("furs", (String) fp.value);
                    break;
                case 43:
                    productCodes.addProperty("egais20", (String) fp.value);
                    break;
                case 44:
                    productCodes.addProperty("egais30", (String) fp.value);
                    break;
                case 45:
                    productCodes.addProperty("f1", (String) fp.value);
                    break;
                case 46:
                    productCodes.addProperty("f2", (String) fp.value);
                    break;
                case 47:
                    productCodes.addProperty("f3", (String) fp.value);
                    break;
                case 48:
                    productCodes.addProperty("f4", (String) fp.value);
                    break;
                case 49:
                    productCodes.addProperty("f5", (String) fp.value);
                    break;
                case 50:
                    productCodes.addProperty("f6", (String) fp.value);
                    break;
                default:
                    break;
            }
        }

        if (codes.size() > 0)
            productCodes.add("codes", codes);

        if (productCodes.size() > 0)
            return productCodes;

        return null;
    }

    /**
     * Returns null rather than an empty array, so toJson omits the key. Each parameter becomes an
     * object with "id" and "value".
     */
    private JsonArray createCustomParameters() {
        if (customParameters.isEmpty())
            return null;
        JsonArray cpArray = new JsonArray();
        for (CustomParameter customParameter : customParameters) {
            JsonObject elem = new JsonObject();
            elem.addProperty("id", customParameter.id);
            elem.addProperty("value", customParameter.value);
            cpArray.add(elem);
        }
        return cpArray;
    }

    @Override
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "position");
        o.addProperty("name", getName());
        // BigDecimal values become doubles, so the scale is lost. For example, a price of 10.00 is
        // written as 10.0.
        o.addProperty("price", getPrice().doubleValue());
        o.addProperty("quantity", getQuantity().doubleValue());
        o.addProperty("amount", getSum().doubleValue());
        o.addProperty("infoDiscountAmount", getDiscountSum().doubleValue());
        o.addProperty("piece", isPiece());

        // Добавим НДС
        o.add("tax", getTax().toJson());

        // Handles only the numbers that map to top-level keys. The builders called below handle
        // the others. A number repeated here overwrites the earlier value.
        for (FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 1:
                    o.addProperty("nomenclatureCode", Base64.encodeBase64String((byte[]) fp.value));
                    break;
                case 2:
                    o.addProperty("measurementUnit", (String) fp.value);
                    break;
                case 3:
                    o.addProperty("paymentObject", PAYMENT_OBJECTS.get(fp.value));
                    break;
                case 4:
                    // Number 5, handled next, must carry a Double because the cast unboxes it
                    // directly.
                    o.addProperty("paymentMethod", PAYMENT_METHODS.get(fp.value));
                    break;
                case 5:
                    o.addProperty("exciseSum", (double) fp.value);
                    break;
                case 6:
                    o.addProperty("countryCode", (String) fp.value);
                    break;
                case 18:
                    o.addProperty("customsDeclaration", (String) fp.value);
                    break;
                // Number 19 writes the attribute and always sets additionalAttributePrint to true
                // alongside it.
                case 19:
                    o.addProperty("additionalAttribute", (String) fp.value);
                    o.addProperty("additionalAttributePrint", true);
                    break;
                default:
                    break;
            }
        }

        // Добавим параметры пользователя
        for (UserProperty up : userProperties) {
            o.addProperty(up.name, up.value);
        }

        // This local variable shadows the customParameters field.
        JsonArray customParameters = createCustomParameters();
        if (customParameters != null)
            o.add("customParameters", customParameters);

        JsonObject agent = createAgent();
        if (agent != null)
            o.add("agentInfo", agent);

        JsonObject supplier = createSupplier();
        if (supplier != null)
            o.add("supplierInfo", supplier);

        JsonObject mark = createMarkingCode();
        // The builder writes "imc" only for FFD 1.2 data with a code, so that case goes under
        // "imcParams". Every other non-empty result, including FFD 1.2 fields without number 20,
        // goes under "markingCode".
        if (mark != null) {
            if (mark.has("imc"))
                o.add("imcParams", mark);
            else
                o.add("markingCode", mark);
        }

        JsonArray industryInfo = createIndustryInfo();
        if (industryInfo != null)
            o.add("industryInfo", industryInfo);

        JsonObject productCodes = createProductCodes();
        if (productCodes != null)
            o.add("productCodes", productCodes);

        return o;
    }

    public BigDecimal getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(BigDecimal discountSum) {
        this.discountSum = discountSum;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public void setSum(BigDecimal sum) {
        this.sum = sum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public Tax getTax() {
        return tax;
    }

    public void setTax(Tax tax) {
        this.tax = tax;
    }

    public boolean isPiece() {
        return isPiece;
    }

    public void setPiece(boolean piece) {
        isPiece = piece;
    }

    /**
     * Returns the live list, so changes made through it show up in the next toJson call.
     */
    public List<FiscalProperty> getFiscalProperties() {
        return fiscalProperties;
    }

    /**
     * Appends to the current list rather than replacing it. Calling it twice with the same list
     * duplicates entries, and repeatable numbers such as 8 or 34 then produce repeated values.
     */
    public void setFiscalProperties(List<FiscalProperty> fiscalProperties) {
        this.fiscalProperties.addAll(fiscalProperties);
    }

    public void addFiscalProperty(FiscalProperty fiscalProperty) {
        fiscalProperties.add(fiscalProperty);
    }

    public List<UserProperty> getUserProperties() {
        return userProperties;
    }

    public void addUserProperty(UserProperty userProperty) {
        userProperties.add(userProperty);
    }

    /**
     * Appends like setFiscalProperties. A duplicated entry writes the same key twice, and only the
     * last value survives in the JSON.
     */
    public void setUserProperties(List<UserProperty> userProperties) {
        this.userProperties.addAll(userProperties);
    }

    public List<CustomParameter> getCustomParameters() {
        return customParameters;
    }

    public void addCustomParameter(CustomParameter customParameter) {
        customParameters.add(customParameter);
    }

    /**
     * Appends like the other list setters. Duplicates here do show up, because each parameter
     * becomes a separate array element.
     */
    public void setCustomParameters(List<CustomParameter> customParameters) {
        this.customParameters.addAll(customParameters);
    }

    /**
     * Passes the new sum to the tax object, which must already be set.
     */
    public void updateTaxSum(BigDecimal sum) {
        this.tax.updateSum(sum);
    }
}
