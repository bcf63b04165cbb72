package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/***
 * Позиция в чеке, состоящая из наименования товара, цены, количества, налога.
 */
public class PositionItem implements Item{
    private String name;
    private BigDecimal price = BigDecimal.ZERO;
    private BigDecimal quantity = BigDecimal.ZERO;
    private BigDecimal sum = BigDecimal.ZERO;
    private Tax tax;
    private BigDecimal discountSum = BigDecimal.ZERO;
    private boolean isPiece = false;
    /**
     * Default lists start empty; the set methods append to them rather than replace them.
     */
    private List<FiscalProperty> fiscalProperties = new LinkedList<FiscalProperty>();
    /**
     * Keyed by Long: a value boxed as another type, or an unknown code, finds no entry, and the
     * JSON field becomes null.
     */
    private static final Map<Long, String> PAYMENT_OBJECTS;
    private static final Map<Long, String> PAYMENT_METHODS;

    private List<UserProperty> userProperties = new LinkedList<UserProperty>();

    static {
        PAYMENT_OBJECTS = new HashMap<Long, String>();
        PAYMENT_OBJECTS.put(1l, "commodity");
        PAYMENT_OBJECTS.put(2l, "excise");
        PAYMENT_OBJECTS.put(3l, "job");
        PAYMENT_OBJECTS.put(4l, "service");
        PAYMENT_OBJECTS.put(5l, "gamblingBet");
        PAYMENT_OBJECTS.put(6l, "gamblingPrize");
        PAYMENT_OBJECTS.put(7l, "lottery");
        PAYMENT_OBJECTS.put(8l, "lotteryPrize");
        PAYMENT_OBJECTS.put(9l, "intellectualActivity");
        PAYMENT_OBJECTS.put(10l, "payment");
        PAYMENT_OBJECTS.put(11l, "agentCommission");
        PAYMENT_OBJECTS.put(12l, "composite");
        PAYMENT_OBJECTS.put(13l, "proprietaryLaw");
        PAYMENT_OBJECTS.put(14l, "another");
        PAYMENT_OBJECTS.put(15l, "nonOperatingIncome");
        PAYMENT_OBJECTS.put(16l, "insurance\u0421ontributions");
        PAYMENT_OBJECTS.put(17l, "merchantTax");
        PAYMENT_OBJECTS.put(18l, "resortFee");

        PAYMENT_METHODS = new HashMap<Long, String>();
        PAYMENT_METHODS.put(1l, "fullPrepayment");
        PAYMENT_METHODS.put(2l, "prepayment");
            PAYMENT_METHODS.put(3l, "advance");
            PAYMENT_METHODS.put(4l, "fullPayment");
            PAYMENT_METHODS.put(5l, "partialPayment");
            PAYMENT_METHODS.put(6l, "credit");
            PAYMENT_METHODS.put(7l, "creditPayment");
    }

    public PositionItem() {}

    /**
     * Both lists are kept by reference, so later set and add calls change the caller's lists. Null
     * lists make toJson and the setters throw.
     */
    public PositionItem(String name, BigDecimal price, BigDecimal quantity, BigDecimal sum, Tax tax, BigDecimal discount, boolean isPiece, List<FiscalProperty> ofds, List<UserProperty> userProperties) {
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.sum = sum;
        this.tax = tax;
        this.discountSum = discount;
        this.isPiece = isPiece;
        this.fiscalProperties = ofds;
        this.userProperties = userProperties;
    }

    public int type() { return 3; }

    /**
     * Builds supplierInfo from tags 16, 17 and 8, and returns null when none is present so the key
     * is left out.
     */
    private JsonObject createSupplier() {
        JsonObject supplier = new JsonObject();

        for(FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 16:
                    supplier.addProperty("name", (String)fp.value);
                    break;
                case 17:
                    supplier.addProperty("vatin", (String)fp.value);
                    break;
                // Repeated phone tags accumulate in the array; other repeated tags keep only the
                // last value.
                case 8:
                    if (!supplier.has("phones"))
                        supplier.add("phones", new JsonArray());
                    supplier.getAsJsonArray("phones").add((String)fp.value);
                    break;
            }
        }

        if (supplier.size() > 0)
            return supplier;
        return null;
    }

    /**
     * Groups agent tags into agentInfo. Each sub-object is attached only if it got a field; null
     * means no agent tag was present.
     */
    private JsonObject createAgent() {
        JsonObject agent = new JsonObject(),
            payingAgent = new JsonObject(),
            receivePaymentsOperator = new JsonObject(),
            moneyTransferOperator = new JsonObject();

        for(FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 7:
                {
                    // agent flags bit mask
                    JsonArray agentFlags = new JsonArray();
                    // The value must be a Long. Each set bit adds one name: 0x14 gives
                    // payingAgent, then attorney.
                    long v = (Long)fp.value;
                    if ((v & 1L) != 0)
                        agentFlags.add("bankPayingAgent");
                    if ((v & 2L) != 0)
                        agentFlags.add("bankPayingSubagent");
                    if ((v & 4L) != 0)
                        agentFlags.add("payingAgent");
                    if ((v & 8L) != 0)
                        agentFlags.add("payingSubagent");
                    if ((v & 0x10L) != 0)
                        agentFlags.add("attorney");
                    if ((v & 0x20L) != 0)
                        agentFlags.add("commissionAgent");
                    if ((v & 0x40L) != 0)
                        agentFlags.add("another");
                    agent.add("agents", agentFlags);
                }
                break;

                case 9:
                    payingAgent.addProperty("operation", (String)fp.value);
                    break;

                case 10:
                    if (!payingAgent.has("phones"))
                        payingAgent.add("phones", new JsonArray());
                    payingAgent.getAsJsonArray("phones").add((String)fp.value);
                    break;

                case 11:
                    moneyTransferOperator.addProperty("address", (String)fp.value);
                    break;

                case 12:
                    moneyTransferOperator.addProperty("vatin", (String)fp.value);
                    break;

                case 13:
                    moneyTransferOperator.addProperty("name", (String)fp.value);
                    break;

                case 14:
                    if (!moneyTransferOperator.has("phones"))
                        moneyTransferOperator.add("phones", new JsonArray());
                    moneyTransferOperator.getAsJsonArray("phones").add((String)fp.value);
                    break;

                case 15:
                    if (!receivePaymentsOperator.has("phones"))
                        receivePaymentsOperator.add("phones", new JsonArray());
                    receivePaymentsOperator.getAsJsonArray("phones").add((String)fp.value);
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
     * Mark bytes are sent Base64-encoded; returns null when neither tag 20 nor 21 is present.
     */
    private JsonObject createMarkingCode() {
        JsonObject mark = new JsonObject();

        for(FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 20:
                    mark.addProperty("mark", Base64.encodeBase64String((byte[]) fp.value));
                    break;
                case 21:
                    // Tag 21 must hold an Integer, unlike tag 7; values other than 1 and 2 map to
                    // "other".
                    if (((Integer)fp.value).intValue() == 1)
                        mark.addProperty("type", "egais20");
                    else if (((Integer)fp.value).intValue() == 2)
                        mark.addProperty("type", "egais30");
                    else
                        mark.addProperty("type", "other");
                    break;
            }
        }

        if (mark.size() > 0)
            return mark;
        return null;
    }

    /**
     * A tax must be set, or getTax() throws. BigDecimal amounts are sent as doubles.
     */
    public JsonObject toJson() {
        JsonObject o = new JsonObject();
        o.addProperty("type", "position");
        o.addProperty("name", getName());
        o.addProperty("price", getPrice().doubleValue());
        o.addProperty("quantity", getQuantity().doubleValue());
        o.addProperty("amount", getSum().doubleValue());
        o.addProperty("infoDiscountAmount", getDiscountSum().doubleValue());
        o.add("tax", getTax().toJson());

        // The casts assume each tag's value type (byte[], String, Long, Double); a mismatch throws
        // ClassCastException. Tags not listed here are ignored or handled by the builders below.
        for(FiscalProperty fp : fiscalProperties) {
            switch (fp.number) {
                case 1:
                    o.addProperty("nomenclatureCode", Base64.encodeBase64String((byte[])fp.value));
                    break;
                case 2:
                    o.addProperty("measurementUnit", (String)fp.value);
                    break;
                case 3:
                    o.addProperty("paymentObject", PAYMENT_OBJECTS.get(fp.value));
                    break;
                case 4:
                    o.addProperty("paymentMethod", PAYMENT_METHODS.get(fp.value));
                    break;
                case 5:
                    o.addProperty("exciseSum", (Double)fp.value);
                    break;
                case 6:
                    o.addProperty("countryCode", (String)fp.value);
                    break;
                case 18:
                    o.addProperty("customsDeclaration", (String)fp.value);
                    break;
                case 19:
                    o.addProperty("additionalAttribute", (String)fp.value);
                    // Whenever the attribute is present, it is always flagged for printing.
                    o.addProperty("additionalAttributePrint", true);
                    break;
            }
        }

        // These are added after the fiscal fields, so a user property with the same name replaces
        // one of them. agentInfo, supplierInfo and markingCode come later and replace a user
        // property of that name.
        for(UserProperty up : userProperties)
            o.addProperty(up.name, up.value);

        JsonObject agent = createAgent();
        if (agent != null)
            o.add("agentInfo", agent);

        JsonObject supplier = createSupplier();
        if (supplier != null)
            o.add("supplierInfo", supplier);

        JsonObject mark = createMarkingCode();
        if (mark != null)
            o.add("markingCode", mark);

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

    public List<FiscalProperty> getFiscalProperties() {
        return fiscalProperties;
    }

    public void setFiscalProperties(List<FiscalProperty> fiscalProperty) {
        // Appends, so calling it twice keeps the entries of both lists; a null argument throws.
        this.fiscalProperties.addAll(fiscalProperty);
    }

    public void addFiscalProperty(FiscalProperty fiscalProperty) {
        this.fiscalProperties.add(fiscalProperty);
    }

    public List<UserProperty> getUserProperties() {
        return userProperties;
    }

    public void addUserProperty(UserProperty userProperty) {
        this.userProperties.add(userProperty);
    }

    public void setUserProperties(List<UserProperty> userProperties) {
        this.userProperties.addAll(userProperties);
    }

    /**
     * Requires a tax to be set first.
     */
    public void updateTaxSum(BigDecimal sum) {
        this.tax.updateSum(sum);
    }
}
