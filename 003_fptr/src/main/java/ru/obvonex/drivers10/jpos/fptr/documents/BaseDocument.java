package ru.obvonex.drivers10.jpos.fptr.documents;

import java.util.List;

import jpos.JposException;

import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.Settings;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.BarcodeItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.Item;
import ru.obvonex.drivers10.jpos.fptr.errors.DriverException;
import ru.obvonex.drivers10.jpos.fptr.utils.DriverUtils;

/**
 * Default document: every operation throws JposException 106 unless a subclass overrides it. The
 * exception is printRecVoid, which cancels the document instead of failing.
 */
public abstract class BaseDocument implements Document {
    private int type;
    private Settings settings;
    private IFptr fptr;

    /**
     * A new document starts in state 1. Only setState and cancel change it, and cancel sets it to
     * 4.
     */
    private int state = 1;
    /**
     * This flag is set only by cancel and is never cleared here. Once a document is cancelled, it
     * stays cancelled.
     */
    private boolean canceled = false;

    /**
     * The constructor is package-private, so only document classes in this package can extend this
     * base.
     */
    BaseDocument(int type, IFptr fptr, Settings settings) {
        this.type = type;
        this.fptr = fptr;
        this.settings = settings;
    }

    /**
     * 106 is the standard JavaPOS illegal-operation code. Callers get a proper error instead of a
     * silent no-op.
     */
    void notSupported() throws JposException {
        throw new JposException(106, "Document method is not supported");
    }

    protected IFptr fptr() {
        return fptr;
    }

    /**
     * A failing driver result is turned into a DriverException here. Subclasses should pass every
     * raw result through this check.
     */
    protected void checkResult(int res) throws DriverException {
        DriverUtils.checkResult(fptr, res);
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
    public void checkState(int... states) throws Exception {
        boolean right = false;
        for (int i = 0; i < states.length; i++)
            if (state == states[i]) { right = true; break; }
        // 114 = extended error, 207 = wrong fiscal printer state
        if (!right) throw new JposException(
            114, 207, "Wrong printer state(" + state + ")");
    }

    @Override
    public void checkState(int state) throws Exception {
        checkState(new int[] { state });
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isCancelled() {
        return canceled;
    }

    /**
     * Every operation from here on rejects the call by default. A document type enables only what
     * it overrides.
     */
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
    public void endFiscalReceipt(boolean printHeader) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItem(String description, long price, int quantity,
            int vatInfo, long unitPrice, String unitName,
            String preLine, String postLine, List<FiscalProperty> fiscalProperties)
            throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemAdjustment(int adjustmentType, String description,
            long amount, int vatInfo, String preLine, String postLine)
            throws Exception {
        notSupported();
    }

    @Override
    public void printRecMessage(String message, String alignment,
            boolean doubleWidth, boolean doubleHeight, int brightness, int font)
            throws Exception {
        notSupported();
    }

    @Override
    public void printNormal(String message) throws Exception {
        notSupported();
    }

    @Override
    public void printRecRefund(String description, long amount, int vatInfo,
            String preLine, String postLine, List<FiscalProperty> fiscalProperties)
            throws Exception {
        notSupported();
    }

    @Override
    public void printRecSubtotal(long amount, String text,
            String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecSubtotalAdjustment(int adjustmentType,
            String description, long amount, String preLine, String postLine)
            throws Exception {
        notSupported();
    }

    @Override
    public void printRecTotal(long total, long payment, String description,
            String preLine, String postLine) throws Exception {
        notSupported();
    }

    /**
     * Cancelling moves the document to state 4. After that, checkState calls that expect an active
     * state throw the wrong-state error.
     */
    protected void cancel() {
        canceled = true;
        setState(4);
    }

    @Override
    public void printRecVoid(String description) throws Exception {
        // Voiding cancels the document instead of throwing, so any document type can be voided
        // without overriding this. The description is ignored.
        cancel();
    }

    @Override
    public void printRecCash(long amount) throws Exception {
        notSupported();
    }

    @Override
    public void printRecRefundVoid(String description, long amount,
            int vatInfo, String preLine, String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemVoid(String description, long amount, int quantity,
            int vatInfo, long unitAmount, String unitName, String preLine,
            String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemAdjustmentVoid(int adjustmentType,
            String description, long amount, int vatInfo, String preLine,
            String postLine) throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemRefund(String description, long amount,
            int quantity, int vatInfo, long unitAmount, String unitName,
            String preLine, String postLine, List<FiscalProperty> fiscalProperties)
            throws Exception {
        notSupported();
    }

    @Override
    public void printRecItemRefundVoid(String description, long amount,
            int quantity, int vatInfo, long unitAmount, String unitName,
            String preLine, String postLine) throws Exception {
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
    public void printBarcode(BarcodeItem barcode) throws Exception {
        notSupported();
    }

    @Override
    public void addPostItem(Item item) throws Exception {
        notSupported();
    }
}
