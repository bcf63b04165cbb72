/*
 * Gives every document kind a common base: it holds the document type, the driver handle, the
 * settings, a numeric state that starts at 1 and a cancelled flag, and answers the receipt and
 * printing operations of Document by throwing JposException with JPOS_E_ILLEGAL. A subclass
 * overrides only the operations its document supports and reaches the shared handle and settings
 * through fptr() and settings(). Callers guard an operation with checkState, which throws a
 * wrong-state error unless the current state is one of the listed values. Among the printing
 * operations only printRecVoid succeeds here: it sets the flag and moves the state to 4.
 */
package ru.obvonex.drivers10.jpos.fptr.documents;

import com.google.gson.JsonObject;

import java.util.List;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Settings;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.BarcodeItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.CustomParameter;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Item;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;
import ru.obvonex.drivers10.jpos.fptr.errors.DriverException;
import ru.obvonex.drivers10.jpos.fptr.utils.DriverUtils;

public abstract class BaseDocument implements Document {
    private int type;
    private Settings settings;
    private IFptr fptr;
    /**
     * Starts at 1; it changes only through setState and cancel, and neither checks the value, so
     * checkState is the one place where an unexpected state surfaces.
     */
    private int state = 1;
    /**
     * Set by cancel and never reset in this class, so once a document is cancelled isCancelled
     * stays true.
     */
    private boolean canceled = false;

    /**
     * Package-private, so only classes in this package can call this constructor and extend
     * BaseDocument.
     */
    BaseDocument(int type, IFptr fptr, Settings settings) {
        this.type = type;
        this.fptr = fptr;
        this.settings = settings;
    }

    /**
     * Shared body of every operation a document kind leaves unimplemented; it always throws, with
     * JPOS_E_ILLEGAL as the error code.
     */
    void notSupported() throws JposException {
        throw new JposException(JposConst.JPOS_E_ILLEGAL, "Document method is not supported");
    }

    protected IFptr fptr() {
        return fptr;
    }

    /**
     * Hands the result code to DriverUtils.checkResult together with this document's own driver
     * handle, so subclasses pass only the code.
     */
    protected void checkResult(int result) throws DriverException {
        DriverUtils.checkResult(fptr, result);
    }

    protected Settings settings() {
        return settings;
    }

    protected void setState(int state) {
        this.state = state;
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public void checkState(int... values) throws Exception {
        boolean result = false;

        for (int i = 0; i < values.length; i++) {
            if (state == values[i]) {
                result = true;
                break;
            }
        }

        if (!result) {
            // 207 - extended driver code for a wrong printer state
            throw new JposException(JposConst.JPOS_E_EXTENDED,
                    FiscalPrinterConst.JPOS_EFPTR_WRONG_STATE, "Wrong printer state(" + state + ")");
        }
    }

    @Override
    public void checkState(int value) throws Exception {
        // For a call with one int argument Java picks this fixed-arity overload over the varargs
        // one, so it wraps the value in an array to reuse the same scan.
        checkState(new int[] { value });
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isCancelled() {
        return canceled;
    }

    @Override
    public void beginNonFiscal() throws Exception {
        notSupported();
    }

    @Override
    public void endNonFiscal() throws Exception {
        notSupported();
    }

    @Override
    public void beginFiscalReceipt(boolean printHeader) throws Exception {
        notSupported();
    }

    @Override
    public JsonObject endFiscalReceipt(boolean printHeader, List<UserProperty> userProperties, boolean checkSize) throws Exception {
        notSupported();
        // Never reached; the return only satisfies the compiler, which cannot tell that
        // notSupported always throws.
        return null;
    }

    @Override
    public void printRecItem(String description,
                             long price,
                             int quantity,
                             int vatInfo,
                             long unitPrice,
                             String unitName,
                             String preLine,
                             String postLine,
                             List<FiscalProperty> fiscalProperties,
                             List<UserProperty> userProperties,
                             List<CustomParameter> customParameters) throws Exception {

        notSupported();
    }

    @Override
    public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecMessage(String message, String alignment, boolean doubleWidth, boolean doubleHeight, int brightness, int font) throws Exception {
        notSupported();
    }

    @Override
    public void printNormal(String message) throws Exception {
        notSupported();
    }

    @Override
    public void printRecRefund(String description, long amount, int vatInfo, String preLine, String postLine, List<FiscalProperty> fiscalProperties, List<UserProperty> userProperties, List<CustomParameter> customParameters) throws Exception {
        notSupported();
    }

    @Override
    public void printRecSubtotal(long amount, String text, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecTotal(long total, long payment, String description, String preLine, String postLine, List<UserProperty> userProperties) throws Exception {
        notSupported();
    }

    /**
     * Sets the flag and state 4 together, so isCancelled and getState agree after a void; a later
     * checkState call that does not list 4 will throw.
     */
    protected void cancel() {
        canceled = true;
        setState(4);
    }

    @Override
    public void printRecVoid(String description) throws Exception {
        // Ignores the description and makes no driver call: voiding only runs cancel, so every
        // document kind accepts it unless a subclass overrides it.
        cancel();
    }

    @Override
    public void printRecCash(long amount) throws Exception {
        notSupported();
    }

    @Override
    public void printRecRefundVoid(String description, long amount, int vatInfo, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName, String preLine, String postLine, List<FiscalProperty> fiscalProperties, List<UserProperty> userProperties, List<CustomParameter> customParameters) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecVat(int vatInfo, long amount) throws Exception {
        notSupported();
    }

    @Override
    public void printFiscalProperty(FiscalProperty fp) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemVatSum(long amount) throws Exception {
        notSupported();
    }

    @Override
    public void printBarcode(BarcodeItem barcode) throws Exception {
        notSupported();
    }

    @Override
    public void addPreItem(Item item) throws Exception {
        notSupported();
    }

    @Override
    public void addPostItem(Item item) throws Exception {
        notSupported();
    }

    @Override
    public void addPostTotalItem(Item item) throws Exception {
        notSupported();
    }

    /**
     * Rejected here like the three add*Item methods above; a document kind that collects items or
     * custom parameters has to override them.
     */
    @Override
    public void addCustomParameter(CustomParameter cp) throws Exception {
        notSupported();
    }
}
