/*
 * Tests of correction and cash documents through the JavaPOS printer from PosTestBase, checked
 * against the JSON task sent at endFiscalReceipt. Correction details are attached with
 * DIO_ADD_RECEIPT_ATTRIBUTE after the receipt is opened. Cash documents add up printRecCash sums
 * and must be paid before they can end.
 */
package ru.obvonex.drivers10.jpos.fptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;

import jpos.FiscalPrinterConst;
import jpos.JposConst;

import org.junit.Test;

import ru.obvonex.drivers10.jpos.fptr.directio.DIOConsts;

public class CorrectionAndCashTest extends PosTestBase {

    @Test
    public void buyRefundCorrectionReceiptReachesTheRegister() throws Exception {
        printer.setFiscalReceiptType(Consts.FPTR_RT_BUY_REFUND_CORRECTION);
        printer.beginFiscalReceipt(true);
        // The attribute id goes in the int array and the value in the object: a Long for the type,
        // Strings for the name and number, and a Date for the date.
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE, new int[] { Consts.RECEIPT_PARAM_CORRECTION_TYPE }, 1L);
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE, new int[] { Consts.RECEIPT_PARAM_CORRECTION_BASE_NAME }, "Order");
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE, new int[] { Consts.RECEIPT_PARAM_CORRECTION_BASE_DATE },
                new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-01"));
        printer.directIO(DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE, new int[] { Consts.RECEIPT_PARAM_CORRECTION_BASE_NUMBER }, "17");
        // printRecRefund gives an item of quantity 1 for 50.00 and printRecItemRefund one of
        // quantity 2 for 200.00, so the total is 250.00.
        printer.printRecRefund("Deposit", 5000, 1);
        printer.printRecItemRefund("Milk", 20000, 2000, 1, 10000, "");
        printer.printRecTotal(25000, 25000, "CASH");
        printer.endFiscalReceipt(false);

        JsonObject task = lastTask();
        assertEquals("buyReturnCorrection", task.get("type").getAsString());
        // Correction type 1 becomes instruction, and the Date is written in the form yyyy.MM.dd.
        assertEquals("instruction", task.get("correctionType").getAsString());
        assertEquals("Order", task.get("correctionBaseName").getAsString());
        assertEquals("2026.12.01", task.get("correctionBaseDate").getAsString());
        assertEquals("17", task.get("correctionBaseNumber").getAsString());
        JsonArray items = task.getAsJsonArray("items");
        assertEquals("Deposit", items.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(1.0, items.get(0).getAsJsonObject().get("quantity").getAsDouble(), 0);
        assertEquals(2.0, items.get(1).getAsJsonObject().get("quantity").getAsDouble(), 0);
        assertEquals(250.0, task.get("total").getAsDouble(), 0);
    }

    @Test
    public void cashOutReachesTheRegister() throws Exception {
        printer.setFiscalReceiptType(FiscalPrinterConst.FPTR_RT_CASH_OUT);
        printer.beginFiscalReceipt(true);
        printer.printRecCash(10000);
        // The cash lines add up: 100.00 + 50.50 gives a sum of 150.50.
        printer.printRecCash(5050);
        printer.printRecTotal(15050, 15050, "CASH");
        printer.endFiscalReceipt(false);

        JsonObject task = lastTask();
        assertEquals("cashOut", task.get("type").getAsString());
        assertEquals(150.5, task.get("sum").getAsDouble(), 0);
    }

    @Test
    public void cashDocumentChecksItsStates() throws Exception {
        printer.setFiscalReceiptType(FiscalPrinterConst.FPTR_RT_CASH_OUT);
        printer.beginFiscalReceipt(true);
        printer.printRecCash(10000);
        // Ending before the document is paid gets extended code 207, and a sales item is illegal
        // in a cash document.
        assertExtended(207, expectJposException(() -> printer.endFiscalReceipt(false)));
        assertEquals(JposConst.JPOS_E_ILLEGAL,
                expectJposException(() -> printer.printRecItem("Milk", 100, 1000, 1, 100, "")).getErrorCode());
        printer.printRecTotal(10000, 5000, "CASH");
        // Paying 50.00 of 100.00 leaves the document in FISCAL_RECEIPT_TOTAL, where further cash
        // lines get 207.
        assertEquals(FiscalPrinterConst.FPTR_PS_FISCAL_RECEIPT_TOTAL, printer.getPrinterState());
        assertExtended(207, expectJposException(() -> printer.printRecCash(100)));
        printer.printRecVoid("void");
        // Voiding and then ending sends nothing.
        printer.endFiscalReceipt(false);
        assertTrue(tasks().isEmpty());
    }
}
