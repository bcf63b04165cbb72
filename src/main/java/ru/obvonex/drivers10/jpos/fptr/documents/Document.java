/*
 * Declares the contract shared by fiscal receipts and non-fiscal documents. It covers querying the
 * type, state and cancellation flag, and opening and closing either kind of document. It also
 * covers printing sale, refund and void lines, adjustments, subtotals, totals, payments and VAT,
 * and attaching fiscal properties, barcodes, extra items and custom parameters. Every method
 * except type, getState and isCancelled declares throws Exception, so callers must handle a
 * checked exception on each print, open, close or state-check call. Money goes in as long amounts,
 * while total reports a BigDecimal.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import ru.obvonex.drivers10.jpos.fptr.documents.entities.BarcodeItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.CustomParameter;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Item;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;

public interface Document {
    int type();
    int getState();

    boolean isCancelled();

    /**
     * Non-fiscal documents are opened and closed through this begin/end pair rather than through
     * beginFiscalReceipt and endFiscalReceipt.
     */
    void beginNonFiscal() throws Exception;
    void endNonFiscal() throws Exception;

    void beginFiscalReceipt(boolean aPrintHeader) throws Exception;
    /**
     * The print-header flag is passed to both begin and end. Only the end call takes user
     * properties and a size-check flag, and only it returns a JsonObject.
     */
    JsonObject endFiscalReceipt(boolean aPrintHeader, List<UserProperty> aUserProperties, boolean aCheckSize) throws Exception;

    /**
     * In the receipt implementations, aQuantity is in thousandths and 0 is rejected, and amounts
     * are converted using the configured decimal places.
     */
    void printRecItem(String aDescription, long aAmount, int aQuantity, int aVatInfo, long aUnitAmount, String aUnitName, String aPreLine, String aPostLine, List<FiscalProperty> aFProperties, List<UserProperty> aUserProperties, List<CustomParameter> aCustomParameters) throws Exception;
    /**
     * The int aAdjustmentType selects the kind of adjustment. printRecSubtotalAdjustment and
     * printRecItemAdjustmentVoid take the same parameter.
     */
    void printRecItemAdjustment(int aAdjustmentType, String aDescription, long aAmount, int aVatInfo, String aPreLine, String aPostLine) throws Exception;

    void printRecMessage(String aMessage, String aAlign, boolean aDoubleWidth, boolean aDoubleHeight, int aBrightness, int aFont) throws Exception;
    void printNormal(String aMessage) throws Exception;

    void printRecRefund(String aDescription, long aTotal, int aVatInfo, String aPreLine, String aPostLine, List<FiscalProperty> aFProperties, List<UserProperty> aUserProperties, List<CustomParameter> aCustomParameters) throws Exception;

    void printRecSubtotal(long aSubtotal, String aPrinterData, String aPreLine, String aPostLine) throws Exception;
    void printRecSubtotalAdjustment(int aAdjustmentType, String aDescription, long aAmount, String aPreLine, String aPostLine) throws Exception;
    void printRecTotal(long aTotal, long aPayment, String aPaymentText, String aPreLine, String aPostLine, List<UserProperty> aUserProperties) throws Exception;
    void printRecVoid(String aDescription) throws Exception;
    void printRecCash(long aAmount) throws Exception;
    void printRecRefundVoid(String aDescription, long aAmount, int aVatInfo, String aPreLine, String aPostLine) throws Exception;
    /**
     * The item void variants repeat their printing counterparts' amount, quantity, VAT and unit
     * arguments but take no fiscal, user or custom parameter lists.
     */
    void printRecItemVoid(String aDescription, long aAmount, int aQuantity, int aVatInfo, long aUnitAmount, String aUnitName, String aPreLine, String aPostLine) throws Exception;
    void printRecItemAdjustmentVoid(int aAdjustmentType, String aDescription, long aAmount, int aVatInfo, String aPreLine, String aPostLine) throws Exception;
    void printRecItemRefund(String aDescription, long aAmount, int aQuantity, int aVatInfo, long aUnitAmount, String aUnitName, String aPreLine, String aPostLine, List<FiscalProperty> aFProperties, List<UserProperty> aUserProperties, List<CustomParameter> aCustomParameters) throws Exception;
    void printRecItemRefundVoid(String aDescription, long aAmount, int aQuantity, int aVatInfo, long aUnitAmount, String aUnitName, String aPreLine, String aPostLine) throws Exception;

    /**
     * Returned as a BigDecimal, unlike the long amounts the print methods accept.
     */
    BigDecimal total() throws Exception;

    /**
     * Called with exactly one int, Java picks the fixed-arity overload below, because a
     * non-varargs match is preferred over varargs.
     */
    void checkState(int... aStates) throws Exception;
    void checkState(int aState) throws Exception;

    void printRecVat(int aVatInfo, long aAmount) throws Exception;
    void printRecItemVatSum(long aAmount) throws Exception;

    void printFiscalProperty(FiscalProperty aFProperty) throws Exception;

    void printBarcode(BarcodeItem aBarcode) throws Exception;

    void addPostItem(Item aItem) throws Exception;

    void addPreItem(Item aItem) throws Exception;
    void addPostTotalItem(Item aItem) throws Exception;
    void addCustomParameter(CustomParameter aCustomParameter) throws Exception;
}
