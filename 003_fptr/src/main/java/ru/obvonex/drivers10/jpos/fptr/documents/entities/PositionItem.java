package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

/**
 * Receipt position, serialized as a JSON object with "type" set to "position"; type() reports it
 * as 3.
 */
public class PositionItem implements Item {

  @Override
  public int type() {
    return 3;
  }

  @Override
  public JsonObject toJson() {
    JsonObject o = new JsonObject();
    o.addProperty("type", "position");
    o.addProperty("name", getName());
    // BigDecimal amounts go out as JSON numbers via doubleValue().
    o.addProperty("price", getPrice().doubleValue());
    o.addProperty("quantity", getQuantity().doubleValue());
    o.addProperty("amount", getSum().doubleValue());
    o.addProperty("infoDiscountAmount", getDiscountSum().doubleValue());
    // Tax has no default, so toJson() throws NullPointerException unless a tax was set.
    o.add("tax", getTax().toJson());
    // Known fiscal property numbers map to JSON keys; others are skipped
    for(final FiscalProperty fp : fiscalProperties) {
      // Each value is cast to the type its number expects, so a mismatched value throws
      // ClassCastException. A repeated number overwrites the key written by the earlier entry.
      switch(fp.number) {
        case 2:
          o.addProperty("measurementUnit", (String)fp.value);
          break;

        case 1:
          // Expects raw bytes and sends them as a Base64 string.
          o.addProperty("nomenclatureCode", Base64.encodeBase64String((byte[])fp.value));
          break;

        case 3:
          // A code missing from the map, or boxed as anything but Long, yields null and is written
          // as JSON null.
          o.addProperty("paymentObject", PAYMENT_OBJECTS.get(fp.value));
          break;

        case 4:
          o.addProperty("paymentMethod", PAYMENT_METHODS.get(fp.value));
          break;

        case 5:
          o.addProperty("exciseSum", ((double)fp.value));
          break;

        case 6:
          o.addProperty("countryCode", (String)fp.value);
          break;

        case 18:
          o.addProperty("customsDeclaration", (String)fp.value);
          break;
      }
    }
    return o;
  }

  /**
   * Keys are Long, so an Integer value never matches a key.
   */
  private static final Map<Long, String> PAYMENT_OBJECTS =
          new HashMap<>();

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
    PAYMENT_OBJECTS.put(13L, "proprietaryLaw");
    PAYMENT_OBJECTS.put(14L, "another");
    PAYMENT_OBJECTS.put(15L, "nonOperatingIncome");
    PAYMENT_OBJECTS.put(16L, "insurance\u0421ontributions");
    PAYMENT_OBJECTS.put(17L, "merchantTax");
    PAYMENT_OBJECTS.put(18L, "resortFee");
  }

  private static final Map<Long, String> PAYMENT_METHODS =
          new HashMap<>();

  static {
    PAYMENT_METHODS.put(1L, "fullPrepayment");
    PAYMENT_METHODS.put(2L, "prepayment");
    PAYMENT_METHODS.put(3L, "advance");
    PAYMENT_METHODS.put(4L, "fullPayment");
    PAYMENT_METHODS.put(5L, "partialPayment");
    PAYMENT_METHODS.put(6L, "credit");
    PAYMENT_METHODS.put(7L, "creditPayment");
  }

  private String name;
  /**
   * Zero defaults let a position built with the no-arg constructor serialize its amounts without
   * null checks.
   */
  private BigDecimal price = BigDecimal.ZERO;
  private BigDecimal quantity = BigDecimal.ZERO;
  private BigDecimal sum = BigDecimal.ZERO;
  private Tax tax;
  private BigDecimal discountSum = BigDecimal.ZERO;
  private boolean isPiece = false;
  /**
   * setFiscalProperties and addFiscalProperty append to this list.
   */
  private List<FiscalProperty> fiscalProperties = new LinkedList<>();

  public PositionItem(){}

  public PositionItem(String name, BigDecimal price, BigDecimal quantity, BigDecimal sum, Tax tax, BigDecimal discountSum, boolean isPiece, List<FiscalProperty> fiscalProperties) {
    this.name = name;
    this.price = price;
    this.quantity = quantity;
    this.sum = sum;
    this.tax = tax;
    this.discountSum = discountSum;
    this.isPiece = isPiece;
    // Keeps the caller's list itself, so later additions change that list. An unmodifiable list
    // makes them throw.
    this.fiscalProperties = fiscalProperties;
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
    // Returns the live list, not a copy.
    return fiscalProperties;
  }

  public void setFiscalProperties(List<FiscalProperty> fiscalProperties) {
    // Appends to the current entries instead of replacing them.
    this.fiscalProperties.addAll(fiscalProperties);
  }

  public void addFiscalProperty(FiscalProperty fiscalProperty) {
    this.fiscalProperties.add(fiscalProperty);
  }

}
