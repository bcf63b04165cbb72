/*
 * Tests of the JavaPOS fiscal printer service on buy receipts, driven through the printer from
 * PosTestBase and checked against the JSON tasks it sends. They follow a receipt from
 * beginFiscalReceipt through items, adjustments and payments to endFiscalReceipt, checking the
 * printer state along the way. They also cover claiming and enabling the device, voiding a
 * receipt, and the errors raised for calls made in the wrong state or with bad data.
 */
package ru.obvonex.drivers10.jpos.fptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import jpos.FiscalPrinter;
import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;

import org.junit.Test;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.directio.DIOConsts;

public class BuyReceiptTest extends PosTestBase {

    private void beginBuy() throws Exception {
        // The type is set first so that the receipt opened by beginFiscalReceipt is a buy receipt.
        printer.setFiscalReceiptType(Consts.FPTR_RT_BUY);
        printer.beginFiscalReceipt(true);
    }

    @Test
    public void buyReceiptReachesTheRegister() throws Exception {
        beginBuy();
        assertEquals(FiscalPrinterConst.FPTR_PS_FISCAL_RECEIPT, printer.getPrinterState());
        // vat10 is 7 in the test jpos.xml: device tax type 2
        printer.printRecItem("Milk", 20000, 2000, 7, 10000, "");
        printer.printRecItemAdjustment(FiscalPrinterConst.FPTR_AT_AMOUNT_DISCOUNT, "", 1000, 7);
        // Amounts carry two implied decimals and quantities three: 20000 is 200.00, 2000 is a
        // quantity of 2, and 10000 is a unit price of 100.00.
        printer.printRecItem("Bread", 5000, 1000, 1, 5000, "");
        // The subtotal of 250.00 is 200.00 + 50.00: the 10.00 item discount lowers no sum, and the
        // 5.00 subtotal discount brings the total down to 245.00.
        printer.printRecSubtotal(25000);
        printer.printRecSubtotalAdjustment(FiscalPrinterConst.FPTR_AT_AMOUNT_DISCOUNT, "", 500);
        // A payment that falls short of the total leaves the receipt in FISCAL_RECEIPT_TOTAL; the
        // 145.00 in cash completes the 245.00 and moves the receipt to ENDING.
        printer.printRecTotal(24500, 10000, "CARD");
        assertEquals(FiscalPrinterConst.FPTR_PS_FISCAL_RECEIPT_TOTAL, printer.getPrinterState());
        printer.printRecTotal(24500, 14500, "CASH");
        assertEquals(FiscalPrinterConst.FPTR_PS_FISCAL_RECEIPT_ENDING, printer.getPrinterState());
        printer.endFiscalReceipt(false);
        assertEquals(FiscalPrinterConst.FPTR_PS_MONITOR, printer.getPrinterState());

        JsonObject task = lastTask();
        assertEquals("buy", task.get("type").getAsString());
        assertEquals(245.0, task.get("total").getAsDouble(), 0);
        JsonArray items = task.getAsJsonArray("items");
        assertEquals(2, items.size());
        JsonObject milk = items.get(0).getAsJsonObject();
        assertEquals("Milk", milk.get("name").getAsString());
        assertEquals(100.0, milk.get("price").getAsDouble(), 0);
        assertEquals(2.0, milk.get("quantity").getAsDouble(), 0);
        assertEquals(200.0, milk.get("amount").getAsDouble(), 0);
        assertEquals("vat10", milk.getAsJsonObject("tax").get("type").getAsString());
        // itemFormat 0: the item discount is not carried as a discount sum
        assertEquals(0.0, milk.get("infoDiscountAmount").getAsDouble(), 0);
        assertEquals("vat18", items.get(1).getAsJsonObject().getAsJsonObject("tax").get("type").getAsString());
        JsonArray payments = task.getAsJsonArray("payments");
        // CARD maps to payment type 1 and CASH to type 0, kept in the order they were paid.
        assertEquals(1, payments.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals(100.0, payments.get(0).getAsJsonObject().get("sum").getAsDouble(), 0);
        assertEquals(0, payments.get(1).getAsJsonObject().get("type").getAsInt());
        assertEquals(145.0, payments.get(1).getAsJsonObject().get("sum").getAsDouble(), 0);
    }

    @Test
    public void openPassesTheConnectionSettingsToTheDriverAndClaimOpensIt() throws Exception {
        Object[] nativeDriver = new Object[1];
        // DIO_GET_NATIVE_FPTR puts the driver object into data[0], which gives the test its
        // settings and its connection state.
        printer.directIO(DIOConsts.DIO_GET_NATIVE_FPTR, null, nativeDriver);
        JsonObject settings = JsonParser.parseString(((IFptr) nativeDriver[0]).getSettings()).getAsJsonObject();
        assertEquals(2, settings.get("Port").getAsInt());
        assertEquals("127.0.0.1", settings.get("IPAddress").getAsString());
        assertEquals("5555", settings.get("IPPort").getAsString());
        // open passed these connection settings to the driver; IPPort stays a string.
        assertEquals(1, settings.get("OfdChannel").getAsInt());

        printer.setDeviceEnabled(false);
        // A claimed but disabled device refuses fiscal calls with JPOS_E_DISABLED.
        assertEquals(JposConst.JPOS_E_DISABLED, expectJposException(() -> beginBuy()).getErrorCode());
        printer.release();
        // release closes the driver connection, and enabling a released device fails with
        // JPOS_E_NOTCLAIMED until claim opens the connection again.
        assertFalse(((IFptr) nativeDriver[0]).isOpened());
        assertEquals(JposConst.JPOS_E_NOTCLAIMED, expectJposException(() -> printer.setDeviceEnabled(true)).getErrorCode());
        printer.claim(1000);
        assertTrue(((IFptr) nativeDriver[0]).isOpened());

        assertEquals(JposConst.JPOS_E_NOSERVICE,
                expectJposException(() -> new FiscalPrinter().open("BadSettings")).getErrorCode());
    }

    @Test
    public void voidedReceiptSendsNothing() throws Exception {
        beginBuy();
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        printer.printRecVoid("void");
        printer.endFiscalReceipt(false);
        // Voiding drops the receipt: nothing is sent and the printer returns to MONITOR.
        assertTrue(tasks().isEmpty());
        assertEquals(FiscalPrinterConst.FPTR_PS_MONITOR, printer.getPrinterState());
    }

    @Test
    public void documentErrorsReachTheApplication() throws Exception {
        // An item outside a receipt gets extended code 207, and so does a second
        // beginFiscalReceipt.
        assertExtended(207, expectJposException(() -> printer.printRecItem("Milk", 100, 1000, 1, 100, "")));
        beginBuy();
        assertExtended(207, expectJposException(() -> printer.beginFiscalReceipt(true)));
        // vatInfo 2 gets extended code 217, and a zero quantity gets 213.
        assertExtended(217, expectJposException(() -> printer.printRecItem("Milk", 100, 1000, 2, 100, "")));
        assertExtended(213, expectJposException(() -> printer.printRecItem("Milk", 100, 0, 1, 100, "")));
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        // An unknown payment description gets 215, and ending before payment gets 207.
        assertExtended(215, expectJposException(() -> printer.printRecTotal(10000, 10000, "GOLD")));
        assertExtended(207, expectJposException(() -> printer.endFiscalReceipt(false)));
        // Reports and cash lines are illegal inside a buy receipt.
        assertEquals(JposConst.JPOS_E_ILLEGAL, expectJposException(() -> printer.printXReport()).getErrorCode());
        assertEquals(JposConst.JPOS_E_ILLEGAL, expectJposException(() -> printer.printRecCash(100)).getErrorCode());
        // checkSubtotal is on in the test jpos.xml: a wrong subtotal cancels the receipt
        assertEquals(214, expectJposException(() -> printer.printRecSubtotal(20000)).getErrorCode());
        // After the cancellation, endFiscalReceipt succeeds and nothing is sent.
        printer.endFiscalReceipt(false);
        assertTrue(tasks().isEmpty());
    }

    @Test
    public void driverErrorReachesTheApplication() throws Exception {
        beginBuy();
        printer.printRecItem("Milk", 10000, 1000, 1, 10000, "");
        printer.printRecTotal(10000, 10000, "CASH");
        Object[] nativeDriver = new Object[1];
        printer.directIO(DIOConsts.DIO_GET_NATIVE_FPTR, null, nativeDriver);
        ((IFptr) nativeDriver[0]).close();
        JposException e = expectJposException(() -> printer.endFiscalReceipt(false));
        // The driver error reaches the caller as extended code 2 with its message, and no task is
        // recorded.
        assertExtended(2, e);
        assertEquals("Connection is not open", e.getMessage());
        assertTrue(tasks().isEmpty());
    }
}
