/*
 * Accumulates a cash-in or cash-out amount over several calls and sends it to the device as one
 * JSON task. Subclasses give only the task type, through jsonType; sum and paid live in this
 * object and grow with each printRecCash and printRecTotal call. checkState enforces the call
 * order: beginFiscalReceipt, any number of printRecCash calls, printRecTotal until paid covers
 * sum, then endFiscalReceipt, which returns the device's reply parsed from PARAM_JSON_DATA.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.List;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Settings;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;
import ru.obvonex.drivers10.jpos.fptr.utils.Utils;

/**
 * Cash-in and cash-out documents: printRecCash adds up the sum, printRecTotal confirms it, and
 * endFiscalReceipt sends the document as one JSON task. The states move 1, 2, then 3 or 4 as in
 * BaseReceipt.
 */
public abstract class BaseCashDocument extends BaseDocument {
    private BigDecimal sum = BigDecimal.ZERO;
    private BigDecimal paid = BigDecimal.ZERO;

    public BaseCashDocument(int type, IFptr fptr, Settings settings) {
        super(type, fptr, settings);
    }

    abstract protected String jsonType();

    @Override
    public BigDecimal total() {
        return sum;
    }

    @Override
    public void beginFiscalReceipt(boolean printHeader) throws Exception {
        checkState(1);
        setState(2);
    }

    @Override
    public void printRecCash(long amount) throws Exception {
        checkState(2);
        sum = sum.add(Utils.currencyToBigDecimal(amount, settings().amountDecimalPlaces));
    }

    @Override
    public void printRecTotal(long total, long payment, String description, String preLine, String postLine, List<UserProperty> userProperties) throws Exception {
        checkState(2, 3);
        paid = paid.add(Utils.currencyToBigDecimal(payment, settings().amountDecimalPlaces));
        // Payments accumulate. With sum 100.00, a payment of 60.00 leaves state 3, and another
        // 40.00 makes paid 100.00, so the state becomes 4; overpaying also gives state 4.
        setState(paid.compareTo(sum) >= 0 ? 4 : 3);
    }

    @Override
    public JsonObject endFiscalReceipt(boolean printHeader, List<UserProperty> userProperties, boolean checkSize) throws Exception {
        // With checkSize set, the state is neither checked here nor reset afterwards, so the task
        // can run before printRecTotal completes and the document stays open.
        if (!checkSize)
            checkState(4);

        // A cancelled document sends nothing.
        if (isCancelled())
            return new JsonObject();

        JsonObject json = new JsonObject();
        json.addProperty("type", jsonType());
        if (checkSize)
            json.addProperty("checkSize", true);
        json.add("operator", settings().operator.toJson());
        json.addProperty("sum", sum.doubleValue());
        for (UserProperty up : userProperties) {
            json.addProperty(up.name, up.value);
        }

        fptr().setParam(IFptr.PARAM_JSON_DATA, json.toString());
        checkResult(fptr().processJson());

        if (!checkSize)
            setState(1);

        return JsonParser.parseString(fptr().getParamString(IFptr.PARAM_JSON_DATA)).getAsJsonObject();
    }
}
