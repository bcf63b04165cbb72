/*
 * Holds one tax entry of a fiscal document, an integer type code and an amount, and turns it into
 * a JSON object with "type" and "sum" fields; the amount can be replaced after construction
 * through updateSum.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

public class Tax implements JsonSerializable {

  private int type;
  private BigDecimal sum = BigDecimal.ZERO;

  public Tax(int type, BigDecimal sum) {
    this.type = type;
    this.sum = sum;
  }

  public Tax(int type) {
    this.type = type;
    this.sum = BigDecimal.ZERO;
  }

  public void updateSum(BigDecimal sum) {
    this.sum = sum;
  }

  @Override
  public JsonObject toJson() {
    JsonObject o = new JsonObject();
    // Codes 1 to 6 each map to one fixed label; any other code adds no "type" property, so the
    // object carries only "sum".
    switch (type) {
      case 1:
        o.addProperty("type", "vat18");
        break;
      case 2:
        o.addProperty("type", "vat10");
        break;
      case 3:
        o.addProperty("type", "vat118");
        break;
      case 4:
        o.addProperty("type", "vat110");
        break;
      case 5:
        o.addProperty("type", "vat0");
        break;
      case 6:
        o.addProperty("type", "none");
        break;
    }
    // The amount is written as a double, so a value such as 0.1 goes out as the nearest binary
    // value, not its exact decimal.
    o.addProperty("sum", sum.doubleValue());
    return o;
  }

}
