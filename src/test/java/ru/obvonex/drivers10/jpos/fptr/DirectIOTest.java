/*
 * Tests of the directIO commands the JavaPOS printer service accepts in and around a receipt,
 * checked against the JSON tasks it sends. Each command takes its parameters from the int array
 * and the object. Where a value lands depends on when it is given: task fields given before an
 * item go onto that item, those given after the items go to the payments, and those given after
 * printRecTotal go to the receipt. Operator settings made before a receipt opens are carried into
 * it.
 */
package ru.obvonex.drivers10.jpos.fptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jpos.FiscalPrinterConst;
import jpos.JposConst;

import org.junit.Test;

import ru.obvonex.drivers10.jpos.fptr.directio.DIOConsts;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.BarcodeItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PaymentsAddInfo;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.SalesNotice;

public class DirectIOTest extends PosTestBase {

    private void beginBuy() throws Exception {
        printer.setFiscalReceiptType(Consts.FPTR_RT_BUY);
        printer.beginFiscalReceipt(true);
    }

    /**
     * Pays the single 100.00 item in cash, which completes the receipt, and then ends it.
     */
    private void payAndEnd() throws Exception {
        printer.printRecTotal(10000, 10000, "CASH");
        printer.endFiscalReceipt(false);
    }

    @Test
    public void attributesAndTaskFieldsReachTheTask() throws Exception {
        beginBuy();
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE, new int[] { Consts.RECEIPT_PARAM_CLIENT_PHONE_EMAIL }, "client@example.org");
        // The trailing 0 after the supplier-name id turns supplierPrint off in the task.
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE, new int[] { Consts.RECEIPT_PARAM_SUPPLIER_NAME, 0 }, "Supplier");
        // Operation info takes its id from the int array and its data and date strings from the
        // object.
        printer.directIO(DIOConsts.DIO_ADD_OPERATION_INFO, new int[] { 5 }, new String[] { "data", "2026.12.01 10:00" });
        printer.directIO(DIOConsts.DIO_ADD_PAYMENTS_ADD_INFO, null, new PaymentsAddInfo(1, "card"));
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_SALES_NOTICE, null, new SalesNotice("n1", "2026.12.01"));
        // Position attributes, task fields and custom parameters given before an item go onto that
        // item only, so Bread carries none of them.
        printer.directIO(DIOConsts.DIO_ADD_POSITION_ATTRIBUTE, new int[] { Consts.ITEM_PARAM_PAYMENT_OBJECT }, 1L);
        printer.directIO(DIOConsts.DIO_ADD_TASK_FIELD, null, new String[] { "itemField", "a" });
        printer.directIO(DIOConsts.DIO_ADD_CUSTOM_PARAMETER, new int[] { 7 }, "position");
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        printer.printRecItem("Bread", 0, 1000, 1, 0, "");
        // With the extra 1 after the id, and given after the items, this custom parameter goes
        // onto the receipt.
        printer.directIO(DIOConsts.DIO_ADD_CUSTOM_PARAMETER, new int[] { 8, 1 }, "receipt");
        // A task field given between the items and printRecTotal lands on the payment.
        printer.directIO(DIOConsts.DIO_ADD_TASK_FIELD, null, new String[] { "paymentField", "p" });
        printer.printRecTotal(10000, 10000, "CASH");
        printer.directIO(DIOConsts.DIO_ADD_TASK_FIELD, null, new String[] { "receiptField", "b" });
        printer.endFiscalReceipt(false);

        JsonObject task = lastTask();
        assertEquals("client@example.org", task.getAsJsonObject("clientInfo").get("emailOrPhone").getAsString());
        assertFalse(task.getAsJsonObject("supplierInfo").get("supplierPrint").getAsBoolean());
        assertEquals(5, task.getAsJsonObject("operationInfo").get("id").getAsInt());
        assertEquals("card", task.getAsJsonArray("paymentsAddInfo").get(0).getAsJsonObject().get("info").getAsString());
        assertEquals("n1", task.getAsJsonObject("salesNotice").get("id").getAsString());
        JsonObject milk = task.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("commodity", milk.get("paymentObject").getAsString());
        assertEquals("a", milk.get("itemField").getAsString());
        assertEquals(7, milk.getAsJsonArray("customParameters").get(0).getAsJsonObject().get("id").getAsInt());
        // kept for the next position only
        JsonObject bread = task.getAsJsonArray("items").get(1).getAsJsonObject();
        assertFalse(bread.has("paymentObject") || bread.has("itemField") || bread.has("customParameters"));
        assertEquals("receipt", task.getAsJsonArray("customParameters").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("p", task.getAsJsonArray("payments").get(0).getAsJsonObject().get("paymentField").getAsString());
        // a task field given after printRecTotal goes with endFiscalReceipt
        assertEquals("b", task.get("receiptField").getAsString());
    }

    @Test
    public void barcodeAndFormattedTextArePrinted() throws Exception {
        beginBuy();
        // The five ints give the text center alignment, double width and font 2; the text and the
        // barcode become items ahead of Milk, in call order.
        printer.directIO(DIOConsts.DIO_PRINT_STRING, new int[] { 1, 1, 0, 0, 2 }, "Welcome");
        printer.directIO(DIOConsts.DIO_PRINT_BARCODE, null, new BarcodeItem("123456", "QR", "center", 3));
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        payAndEnd();

        JsonArray items = lastTask().getAsJsonArray("items");
        JsonObject text = items.get(0).getAsJsonObject();
        assertEquals("Welcome", text.get("text").getAsString());
        assertEquals("center", text.get("alignment").getAsString());
        assertTrue(text.get("doubleWidth").getAsBoolean());
        assertEquals(2, text.get("font").getAsInt());
        assertEquals("123456", items.get(1).getAsJsonObject().get("barcode").getAsString());
    }

    @Test
    public void operatorPrintFlagTaxModeAndTaxesReachTheTask() throws Exception {
        // Operator name and VATIN are set before the receipt opens and are carried into it.
        printer.directIO(DIOConsts.DIO_SET_OPERATOR_NAME, null, "Ivanov");
        printer.directIO(DIOConsts.DIO_SET_OPERATOR_VATIN, null, "500100732259");
        beginBuy();
        // NO_PRINT_RECEIPT marks the receipt electronically; later, NO_PRINT_OPEN_SHIFT is refused
        // inside the receipt.
        printer.directIO(DIOConsts.DIO_NO_PRINT_RECEIPT_OR_REPORT, new int[] { Consts.NO_PRINT_RECEIPT }, null);
        // Tax mode 1 sets useVAT18 on the task.
        printer.directIO(DIOConsts.DIO_SET_RECEIPT_TAX_MODE_18, new int[] { 1 }, null);
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        // A tax sum given right after an item applies to that item: 1667 is 16.67, the same value
        // DIO_ADD_RECEIPT_TAX adds to the receipt's taxes as vat18.
        printer.directIO(DIOConsts.DIO_SET_POSITION_TAX_SUM, null, 1667L);
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_TAX, new int[] { 1 }, 1667L);
        assertEquals(JposConst.JPOS_E_ILLEGAL, expectJposException(() -> printer.directIO(
                DIOConsts.DIO_NO_PRINT_RECEIPT_OR_REPORT, new int[] { Consts.NO_PRINT_OPEN_SHIFT }, null)).getErrorCode());
        payAndEnd();

        JsonObject task = lastTask();
        assertEquals("Ivanov", task.getAsJsonObject("operator").get("name").getAsString());
        assertEquals("500100732259", task.getAsJsonObject("operator").get("vatin").getAsString());
        assertTrue(task.get("electronically").getAsBoolean());
        assertTrue(task.get("useVAT18").getAsBoolean());
        JsonObject tax = task.getAsJsonArray("taxes").get(0).getAsJsonObject();
        assertEquals("vat18", tax.get("type").getAsString());
        assertEquals(16.67, tax.get("sum").getAsDouble(), 0);
        assertEquals(16.67, task.getAsJsonArray("items").get(0).getAsJsonObject()
                .getAsJsonObject("tax").get("sum").getAsDouble(), 0);
    }

    @Test
    public void receiptSizeCheckAnswersWithoutEndingTheReceipt() throws Exception {
        beginBuy();
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        String[] reply = new String[1];
        // The answer is written into reply[0] as JSON.
        printer.directIO(DIOConsts.DIO_CHECK_RECEIPT_SIZE, null, reply);
        JsonObject answer = JsonParser.parseString(reply[0]).getAsJsonObject();
        assertEquals(1, answer.get("lines").getAsInt());
        assertFalse(answer.has("documentNumber"));
        // The check sends its own task marked checkSize while the receipt stays open, so ending
        // the receipt makes two tasks in all.
        assertTrue(lastTask().get("checkSize").getAsBoolean());
        assertEquals(FiscalPrinterConst.FPTR_PS_FISCAL_RECEIPT, printer.getPrinterState());
        payAndEnd();
        assertEquals(2, tasks().size());
    }

    @Test
    public void headerTrailerAndPostTotalTextReachTheTask() throws Exception {
        printer.setAdditionalHeader("Shop");
        // The trailer's two lines become two postItems, and the header becomes one preItem.
        printer.setAdditionalTrailer("Thank you\nCome again");
        beginBuy();
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        printer.printRecTotal(10000, 10000, "CASH");
        // Text printed after printRecTotal goes into the payment's printItems.
        printer.printRecMessage("Change 0.00");
        printer.endFiscalReceipt(false);

        JsonObject task = lastTask();
        assertEquals("Shop", task.getAsJsonArray("preItems").get(0).getAsJsonObject().get("text").getAsString());
        assertEquals(2, task.getAsJsonArray("postItems").size());
        JsonArray printItems = task.getAsJsonArray("payments").get(0).getAsJsonObject().getAsJsonArray("printItems");
        assertEquals("Change 0.00", printItems.get(0).getAsJsonObject().get("text").getAsString());
        // The additional header is cleared once the receipt has ended.
        assertEquals("", printer.getAdditionalHeader());
    }

    @Test
    public void unknownCommandIsIllegal() throws Exception {
        // A command the service does not take is refused with JPOS_E_ILLEGAL instead of being
        // ignored.
        assertEquals(JposConst.JPOS_E_ILLEGAL,
                expectJposException(() -> printer.directIO(DIOConsts.DIO_OPEN_SHIFT, null, null)).getErrorCode());
    }
}
