/*
 * Implements the JavaPOS fiscal printer service on the IFptr driver. open turns the jpos.xml entry
 * into a JSON settings string for the driver, claim opens the driver connection, and fiscal calls
 * are accepted only once the device is enabled. beginFiscalReceipt creates a Document chosen by
 * the receipt type. Every later fiscal call goes through call, which checks state, runs the
 * operation on that document and turns any failure into a JposException. PreLine, PostLine,
 * AdditionalHeader, AdditionalTrailer and the values queued by directIO are shared state that the
 * next suitable call consumes and clears.
 */
package ru.obvonex.drivers10.jpos.fptr;

import com.google.gson.JsonObject;

import java.util.LinkedList;
import java.util.List;

import jpos.FiscalPrinterConst;
import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.services.EventCallbacks;
import jpos.services.FiscalPrinterService112;

import org.apache.log4j.Logger;

import ru.obvonex.drivers10.fptr.Fptr;
import ru.obvonex.drivers10.fptr.IFptr;
import ru.obvonex.drivers10.jpos.fptr.directio.DIOConsts;
import ru.obvonex.drivers10.jpos.fptr.documents.BaseReceipt;
import ru.obvonex.drivers10.jpos.fptr.documents.BuyReceipt;
import ru.obvonex.drivers10.jpos.fptr.documents.BuyRefundCorrectionReceipt;
import ru.obvonex.drivers10.jpos.fptr.documents.CashOutDocument;
import ru.obvonex.drivers10.jpos.fptr.documents.Document;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.BarcodeItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.CustomParameter;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.FiscalProperty;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.PaymentsAddInfo;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.SalesNotice;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.TextItem;
import ru.obvonex.drivers10.jpos.fptr.documents.entities.UserProperty;
import ru.obvonex.drivers10.jpos.fptr.errors.DriverException;
import ru.obvonex.drivers10.jpos.fptr.utils.DriverUtils;
import ru.obvonex.drivers10.jpos.fptr.utils.JposEntryReader;

/**
 * The JavaPOS fiscal printer service. Each fiscal call goes to the current document, which
 * collects the receipt and sends it to the driver as one JSON task when the receipt ends.
 */
public class FiscalPrinterService implements FiscalPrinterService112, JposServiceInstance {
    private static Logger logger = Logger.getLogger(FiscalPrinterService.class);

    /**
     * Indexed by data[0] of DIO_PRINT_STRING: 0 is left, 1 is center and 2 is right.
     */
    private static final String[] ALIGNMENTS = { Consts.ALIGNMENT_LEFT, Consts.ALIGNMENT_CENTER, Consts.ALIGNMENT_RIGHT };

    /**
     * Kept from construction and read only in open, both by settings.parse and by a
     * JposEntryReader, so entry changes take effect at the next open.
     */
    private final JposEntry entry;
    /**
     * One Settings object serves the whole service. open fills it, directIO and setCheckTotal
     * change it, and every document is constructed with this same object.
     */
    private final Settings settings = new Settings();
    /**
     * Null until the first open. claim opens its connection, release closes that connection and
     * close destroys the handle.
     */
    private IFptr fptr;

    /**
     * Only JPOS_S_CLOSED and JPOS_S_IDLE are set in this class; open moves to IDLE only after the
     * driver accepted the settings.
     */
    private int state = JposConst.JPOS_S_CLOSED;
    /**
     * claimed and deviceEnabled gate fiscal calls through checkEnabled; enabling requires a claim,
     * and release clears both flags.
     */
    private boolean claimed = false;
    private boolean deviceEnabled = false;
    private boolean freezeEvents = false;

    /**
     * Receipt in progress. It is set only when beginFiscalReceipt succeeds and cleared by a
     * successful endFiscalReceipt or by close; while it is null, every method routed through call
     * fails with JPOS_EFPTR_WRONG_STATE.
     */
    private Document document = null;
    /**
     * Read only when a receipt begins, so a change made during a receipt affects the next receipt.
     */
    private int fiscalReceiptType = FiscalPrinterConst.FPTR_RT_SALES;
    /**
     * Passed to the next method routed through callWithLines and reset to "" once that call
     * succeeds.
     */
    private String preLine = "";
    private String postLine = "";
    /**
     * Multi-line text turned into text items of the next receipt that begins.
     */
    private String additionalHeader = "";
    private String additionalTrailer = "";

    // Kept by directIO for the next call that takes them
    private List<FiscalProperty> positionProperties = new LinkedList<>();
    /**
     * userProperties goes to whichever of item, refund, item refund, total or end comes first.
     * positionProperties and positionParameters go only to item, refund and item refund.
     */
    private List<UserProperty> userProperties = new LinkedList<>();
    private List<CustomParameter> positionParameters = new LinkedList<>();

    /**
     * Lets call wrap any document operation in the same state checks and exception translation;
     * run may throw any exception, which call then translates.
     */
    private interface DocumentCall {
        void run(Document document) throws Exception;
    }

    public FiscalPrinterService(JposEntry entry) {
        this.entry = entry;
    }

    private static JposException illegal(String message) {
        return new JposException(JposConst.JPOS_E_ILLEGAL, message);
    }

    /**
     * Checks open, claimed and enabled in that order and reports the first one that fails.
     */
    private void checkEnabled() throws JposException {
        if (state == JposConst.JPOS_S_CLOSED)
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device is not open");
        if (!claimed)
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device is not claimed");
        if (!deviceEnabled)
            throw new JposException(JposConst.JPOS_E_DISABLED, "Device is not enabled");
    }

    /**
     * A document's JposException reaches the caller as it is; a driver error becomes a
     * JposException with the driver's code and text.
     */
    private JposException translate(Exception e) {
        if (e instanceof JposException)
            return (JposException) e;
        if (e instanceof DriverException) {
            DriverException de = (DriverException) e;
            logger.error(String.format("Driver error [%d] %s", de.getErrorCode(), de.getMessage()));
            // The driver's code goes into the extended-code slot of JPOS_E_EXTENDED, so callers
            // read it from ErrorCodeExtended.
            return new JposException(JposConst.JPOS_E_EXTENDED, de.getErrorCode(), de.getMessage());
        }
        // Any other exception is logged with its stack trace and becomes JPOS_E_FAILURE with the
        // original as cause. String.valueOf turns a null message into "null".
        logger.error(e.getMessage(), e);
        return new JposException(JposConst.JPOS_E_FAILURE, String.valueOf(e.getMessage()), e);
    }

    private void call(DocumentCall call) throws JposException {
        // Device state is checked before the document, so a disabled device reports disabled
        // rather than wrong state.
        checkEnabled();
        if (document == null)
            throw new JposException(JposConst.JPOS_E_EXTENDED, FiscalPrinterConst.JPOS_EFPTR_WRONG_STATE, "Wrong printer state(1)");
        try {
            // Arguments built inside the lambda, such as the lists pulled by take, are evaluated
            // only here, after both checks pass. If the document then throws, the pulled lists are
            // not put back.
            call.run(document);
        } catch (Exception e) {
            throw translate(e);
        }
    }

    /**
     * A call that prints the PreLine and PostLine properties; both are cleared once it is made.
     */
    private void callWithLines(DocumentCall call) throws JposException {
        call(call);
        // Not reached when the call throws, so PreLine and PostLine stay set for a retry.
        preLine = "";
        postLine = "";
    }

    private BaseReceipt receipt() throws JposException {
        // Reads the field, which inside a call is the same object the lambda receives. For any
        // other kind of document, the directIO receipt commands fail with JPOS_E_ILLEGAL.
        if (!(document instanceof BaseReceipt))
            throw illegal("The current document is not a receipt");
        return (BaseReceipt) document;
    }

    private static <T> List<T> take(List<T> list) {
        // Copies and then clears, so the document gets its own list and the queue starts empty for
        // the next call; an empty queue yields an empty list.
        List<T> taken = new LinkedList<>(list);
        list.clear();
        return taken;
    }

    private TextItem textItem(String text) {
        // Builds the text items used for AdditionalHeader, AdditionalTrailer and messages after
        // the total, all left aligned in the configured default font.
        return new TextItem(text, Consts.ALIGNMENT_LEFT, false, false, 0, settings.defaultFont);
    }

    // ---- life cycle

    private static void copySetting(JposEntryReader reader, String key, JsonObject driverSettings, String name) {
        // A key missing from jpos.xml leaves the driver setting out of the JSON entirely.
        String value = reader.readString(key, null);
        if (value != null)
            driverSettings.addProperty(name, value);
    }

    @Override
    public void open(String logicalName, EventCallbacks callbacks) throws JposException {
        try {
            // Parsed first, so an invalid entry fails with JPOS_E_NOSERVICE before any driver
            // object exists.
            settings.parse(entry);
        } catch (Exception e) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "Invalid jpos.xml settings: " + e.getMessage(), e);
        }

        JposEntryReader reader = new JposEntryReader(entry);
        JsonObject driverSettings = new JsonObject();
        String channel = reader.readString(Consts.JPOS_SETTING_CHANNEL, null);
        // Without a channel entry no Port is written.
        if (channel != null) {
            // The driver's ports: 0 COM, 1 USB, 2 TCP, 3 Bluetooth
            switch (channel) {
                case Consts.JPOS_SETTING_CHANNEL_COM -> driverSettings.addProperty("Port", 0);
                case Consts.JPOS_SETTING_CHANNEL_USB -> driverSettings.addProperty("Port", 1);
                case Consts.JPOS_SETTING_CHANNEL_TCP -> driverSettings.addProperty("Port", 2);
                case Consts.JPOS_SETTING_CHANNEL_BLUETOOTH -> driverSettings.addProperty("Port", 3);
                // An unknown channel name fails the open before a driver object is created.
                default -> throw new JposException(JposConst.JPOS_E_NOSERVICE, "Unknown channel " + channel);
            }
        }
        String ip = reader.readString(Consts.JPOS_SETTING_IP, null);
        // The value is split at ':'. "printer:5555" gives IPAddress "printer" and IPPort "5555" as
        // a string. A value without ':' sets only the address, and anything after a second ':' is
        // dropped.
        if (ip != null) {
            String[] parts = ip.split(":");
            driverSettings.addProperty("IPAddress", parts[0]);
            if (parts.length > 1)
                driverSettings.addProperty("IPPort", parts[1]);
        }
        copySetting(reader, Consts.JPOS_SETTING_COM, driverSettings, "ComFile");
        copySetting(reader, Consts.JPOS_SETTING_USB, driverSettings, "UsbDevicePath");
        copySetting(reader, Consts.JPOS_SETTING_BAUDRATE, driverSettings, "BaudRate");
        copySetting(reader, Consts.JPOS_SETTING_MAC, driverSettings, "MACAddress");
        String ofdChannel = reader.readString(Consts.JPOS_SETTING_OFD_CHANNEL, null);
        if (ofdChannel != null)
            driverSettings.addProperty("OfdChannel", Consts.JPOS_SETTING_OFD_CHANNEL_AUTO.equals(ofdChannel) ? 1 : 0);
        copySetting(reader, Consts.JPOS_SETTING_SCRIPTS_PATH, driverSettings, "LibraryPath");

        // A new driver object is made on every open. If the settings are rejected, state stays
        // closed but the object is kept, and close still destroys it.
        fptr = new Fptr();
        try {
            // A DriverException from the settings call is rethrown through translate as
            // JPOS_E_EXTENDED with the driver's code.
            DriverUtils.checkResult(fptr, fptr.setSettings(driverSettings.toString()));
        } catch (DriverException e) {
            throw translate(e);
        }
        state = JposConst.JPOS_S_IDLE;
    }

    @Override
    public void claim(int timeout) throws JposException {
        // The timeout is not used, and only a closed device is refused; claimed is set only after
        // the driver connection opens.
        if (state == JposConst.JPOS_S_CLOSED)
            throw new JposException(JposConst.JPOS_E_CLOSED, "Device is not open");
        try {
            DriverUtils.checkResult(fptr, fptr.open());
        } catch (DriverException e) {
            throw translate(e);
        }
        claimed = true;
    }

    @Override
    public void release() throws JposException {
        if (!claimed)
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device is not claimed");
        // Both flags are cleared before the driver connection is closed, so the service reports
        // released even if that close throws.
        deviceEnabled = false;
        claimed = false;
        fptr.close();
    }

    @Override
    public void close() throws JposException {
        // Works from any state. It releases a claim if one is held, destroys the driver object and
        // drops any receipt in progress without ending it.
        if (claimed)
            release();
        if (fptr != null)
            fptr.destroy();
        document = null;
        state = JposConst.JPOS_S_CLOSED;
    }

    @Override
    public void deleteInstance() throws JposException {
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        return deviceEnabled;
    }

    @Override
    public void setDeviceEnabled(boolean enabled) throws JposException {
        if (!claimed)
            throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "Device is not claimed");
        // Only the flag changes; enabling or disabling makes no driver call.
        deviceEnabled = enabled;
    }

    @Override
    public boolean getClaimed() throws JposException {
        return claimed;
    }

    @Override
    public int getState() throws JposException {
        return state;
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        return freezeEvents;
    }

    @Override
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        // Stored and returned only; nothing else in this class reads it.
        this.freezeEvents = freezeEvents;
    }

    @Override
    public String getCheckHealthText() throws JposException {
        return "";
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return "Fiscal printer service";
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return 1012000;
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return "Fiscal cash register";
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return "Fiscal cash register";
    }

    // ---- receipts

    @Override
    public int getFiscalReceiptType() throws JposException {
        return fiscalReceiptType;
    }

    @Override
    public void setFiscalReceiptType(int type) throws JposException {
        // Stored without validation; a type that is not supported is rejected only at the next
        // beginFiscalReceipt.
        fiscalReceiptType = type;
    }

    @Override
    public int getPrinterState() throws JposException {
        // The documents' states 1 to 4 are FPTR_PS_MONITOR to FPTR_PS_FISCAL_RECEIPT_ENDING.
        return document == null ? FiscalPrinterConst.FPTR_PS_MONITOR : document.getState();
    }

    @Override
    public void beginFiscalReceipt(boolean printHeader) throws JposException {
        checkEnabled();
        Document created;
        // The switch runs after checkEnabled but before the current document is checked, so an
        // unsupported type fails with JPOS_E_ILLEGAL even while a receipt is open.
        switch (fiscalReceiptType) {
            case Consts.FPTR_RT_BUY -> created = new BuyReceipt(fptr, settings);
            case Consts.FPTR_RT_BUY_REFUND_CORRECTION -> created = new BuyRefundCorrectionReceipt(fptr, settings);
            case FiscalPrinterConst.FPTR_RT_CASH_OUT -> created = new CashOutDocument(fptr, settings);
            default -> throw illegal("Fiscal receipt type " + fiscalReceiptType + " is not supported");
        }
        try {
            // checkState(1) runs before anything is begun on the new document. Whatever it throws
            // leaves the current document in place.
            if (document != null)
                document.checkState(1);
            created.beginFiscalReceipt(printHeader);
            // Lines are split on LF or CRLF and empty ones are skipped, so "Shop\r\n\r\nWelcome"
            // gives two text items. A document that is not a BaseReceipt leaves both properties
            // set for a later receipt.
            if (created instanceof BaseReceipt) {
                // AdditionalHeader and AdditionalTrailer go with the next receipt only.
                for (String line : additionalHeader.split("\r?\n"))
                    if (!line.isEmpty())
                        created.addPreItem(textItem(line));
                for (String line : additionalTrailer.split("\r?\n"))
                    if (!line.isEmpty())
                        created.addPostItem(textItem(line));
                // Cleared only after every item was added; if the begin fails, both stay set for
                // the next attempt.
                additionalHeader = "";
                additionalTrailer = "";
            }
        } catch (Exception e) {
            throw translate(e);
        }
        // Assigned last, so any failure above leaves the previous document, or none, as current.
        document = created;
    }

    @Override
    public void endFiscalReceipt(boolean printHeader) throws JposException {
        // Queued user properties are handed to the end call. If it fails, the document stays
        // current, but those properties are already consumed.
        call(d -> d.endFiscalReceipt(printHeader, take(userProperties), false));
        document = null;
    }

    @Override
    public void printRecItem(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName) throws JposException {
        // Takes all three directIO queues, so attributes, task fields and custom parameters queued
        // before this call are handed to this item.
        callWithLines(d -> d.printRecItem(description, price, quantity, vatInfo, unitPrice, unitName, preLine, postLine,
                take(positionProperties), take(userProperties), take(positionParameters)));
    }

    @Override
    public void printRecItemAdjustment(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
        callWithLines(d -> d.printRecItemAdjustment(adjustmentType, description, amount, vatInfo, preLine, postLine));
    }

    @Override
    public void printRecMessage(String message) throws JposException {
        call(d -> {
            // After printRecTotal the message is printed with the payments.
            if (d.getState() >= FiscalPrinterConst.FPTR_PS_FISCAL_RECEIPT_TOTAL)
                d.addPostTotalItem(textItem(message));
            else
                d.printRecMessage(message, Consts.ALIGNMENT_LEFT, false, false, 0, settings.defaultFont);
        });
    }

    @Override
    public void printNormal(int station, String data) throws JposException {
        // The station argument is ignored; the text goes to the current document.
        call(d -> d.printNormal(data));
    }

    @Override
    public void printRecRefund(String description, long amount, int vatInfo) throws JposException {
        // Refunds and item refunds take the same three queues as items.
        callWithLines(d -> d.printRecRefund(description, amount, vatInfo, preLine, postLine,
                take(positionProperties), take(userProperties), take(positionParameters)));
    }

    @Override
    public void printRecItemRefund(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException {
        callWithLines(d -> d.printRecItemRefund(description, amount, quantity, vatInfo, unitAmount, unitName, preLine, postLine,
                take(positionProperties), take(userProperties), take(positionParameters)));
    }

    @Override
    public void printRecSubtotal(long amount) throws JposException {
        // The description passed to the document is always empty.
        callWithLines(d -> d.printRecSubtotal(amount, "", preLine, postLine));
    }

    @Override
    public void printRecSubtotalAdjustment(int adjustmentType, String description, long amount) throws JposException {
        callWithLines(d -> d.printRecSubtotalAdjustment(adjustmentType, description, amount, preLine, postLine));
    }

    @Override
    public void printRecTotal(long total, long payment, String description) throws JposException {
        // Only the user-property queue is taken here; position attributes and parameters stay
        // queued for a later item.
        callWithLines(d -> d.printRecTotal(total, payment, description, preLine, postLine, take(userProperties)));
    }

    @Override
    public void printRecVoid(String description) throws JposException {
        // Void and cash go through call rather than callWithLines, so PreLine and PostLine are
        // neither passed nor cleared.
        call(d -> d.printRecVoid(description));
    }

    @Override
    public void printRecCash(long amount) throws JposException {
        call(d -> d.printRecCash(amount));
    }

    @Override
    public void printRecRefundVoid(String description, long amount, int vatInfo) throws JposException {
        callWithLines(d -> d.printRecRefundVoid(description, amount, vatInfo, preLine, postLine));
    }

    @Override
    public void printRecItemVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException {
        callWithLines(d -> d.printRecItemVoid(description, amount, quantity, vatInfo, unitAmount, unitName, preLine, postLine));
    }

    @Override
    public void printRecItemAdjustmentVoid(int adjustmentType, String description, long amount, int vatInfo) throws JposException {
        callWithLines(d -> d.printRecItemAdjustmentVoid(adjustmentType, description, amount, vatInfo, preLine, postLine));
    }

    @Override
    public void printRecItemRefundVoid(String description, long amount, int quantity, int vatInfo, long unitAmount, String unitName) throws JposException {
        callWithLines(d -> d.printRecItemRefundVoid(description, amount, quantity, vatInfo, unitAmount, unitName, preLine, postLine));
    }

    @Override
    public String getPreLine() throws JposException {
        return preLine;
    }

    @Override
    public void setPreLine(String preLine) throws JposException {
        // null is stored as "" so that every document call gets a non-null line.
        this.preLine = preLine == null ? "" : preLine;
    }

    @Override
    public String getPostLine() throws JposException {
        return postLine;
    }

    @Override
    public void setPostLine(String postLine) throws JposException {
        this.postLine = postLine == null ? "" : postLine;
    }

    @Override
    public boolean getCapAdditionalHeader() throws JposException {
        // Reported as supported because beginFiscalReceipt adds these properties to the receipt as
        // text items.
        return true;
    }

    @Override
    public boolean getCapAdditionalTrailer() throws JposException {
        return true;
    }

    @Override
    public String getAdditionalHeader() throws JposException {
        return additionalHeader;
    }

    @Override
    public void setAdditionalHeader(String additionalHeader) throws JposException {
        this.additionalHeader = additionalHeader == null ? "" : additionalHeader;
    }

    @Override
    public String getAdditionalTrailer() throws JposException {
        return additionalTrailer;
    }

    @Override
    public void setAdditionalTrailer(String additionalTrailer) throws JposException {
        this.additionalTrailer = additionalTrailer == null ? "" : additionalTrailer;
    }

    @Override
    public boolean getCapFiscalReceiptType() throws JposException {
        return true;
    }

    @Override
    public boolean getCapPostPreLine() throws JposException {
        return true;
    }

    @Override
    public int getAmountDecimalPlace() throws JposException {
        // Both spellings return the same setting.
        return settings.amountDecimalPlaces;
    }

    @Override
    public int getAmountDecimalPlaces() throws JposException {
        return settings.amountDecimalPlaces;
    }

    @Override
    public boolean getCheckTotal() throws JposException {
        // Backed by the shared Settings, which setCheckTotal writes.
        return settings.checkSubtotal;
    }

    @Override
    public int getNumHeaderLines() throws JposException {
        return settings.numHeaderLines;
    }

    @Override
    public int getNumTrailerLines() throws JposException {
        return settings.numTrailerLines;
    }

    // ---- directIO

    private static int dataAt(int[] data, int index, int defaultValue) {
        // Falls back when data is null or too short: dataAt({2}, 1, 7) gives 7.
        return data != null && data.length > index ? data[index] : defaultValue;
    }

    @Override
    public void directIO(int command, int[] data, Object object) throws JposException {
        // Commands not routed through call, such as the operator, task-field, position-attribute
        // and position-parameter ones, work without an enabled device or an open receipt, because
        // they only store values for later.
        switch (command) {
            // The caller passes an Object[] of at least one element and gets the driver handle in
            // slot 0; before the first open that handle is null.
            case DIOConsts.DIO_GET_NATIVE_FPTR -> ((Object[]) object)[0] = fptr;
            // Operator details go into the shared Settings rather than into the current document.
            case DIOConsts.DIO_SET_OPERATOR_NAME -> settings.operator.name = (String) object;
            case DIOConsts.DIO_SET_OPERATOR_VATIN -> settings.operator.vatin = (String) object;
            case DIOConsts.DIO_ADD_POSITION_ATTRIBUTE ->
                    positionProperties.add(new FiscalProperty(data[0], object, dataAt(data, 1, 1) != 0));
            case DIOConsts.DIO_ADD_TASK_FIELD -> {
                String[] field = (String[]) object;
                // field[0] and field[1] make one UserProperty, queued for whichever of item,
                // refund, item refund, total or end comes first.
                userProperties.add(new UserProperty(field[0], field[1]));
            }
            case DIOConsts.DIO_ADD_CUSTOM_PARAMETER -> {
                CustomParameter cp = new CustomParameter(data[0], (String) object);
                // data[1]: 0 - the next position, 1 - the receipt
                if (dataAt(data, 1, 0) == 0)
                    positionParameters.add(cp);
                else
                    call(d -> d.addCustomParameter(cp));
            }
            // data[0] to data[4] give the alignment, two flags, a number and the font, each with a
            // default when absent. An alignment index outside 0 to 2 throws inside the document
            // call and reaches the caller as JPOS_E_FAILURE.
            case DIOConsts.DIO_PRINT_STRING -> call(d -> d.printRecMessage((String) object,
                    ALIGNMENTS[dataAt(data, 0, 0)], dataAt(data, 1, 0) != 0, dataAt(data, 2, 0) != 0,
                    dataAt(data, 3, 0), dataAt(data, 4, settings.defaultFont)));
            case DIOConsts.DIO_PRINT_BARCODE -> call(d -> d.printBarcode((BarcodeItem) object));
            case DIOConsts.DIO_ADD_RECEIPT_ATTRIBUTE ->
                    call(d -> d.printFiscalProperty(new FiscalProperty(data[0], object, dataAt(data, 1, 1) != 0)));
            case DIOConsts.DIO_ADD_OPERATION_INFO -> {
                String[] info = (String[]) object;
                call(d -> {
                    // One command adds three properties: data[0] as the ID, info[0] as the data
                    // and info[1] as the date-time.
                    d.printFiscalProperty(new FiscalProperty(Consts.RECEIPT_PARAM_OPERATION_INFO_ID, data[0]));
                    d.printFiscalProperty(new FiscalProperty(Consts.RECEIPT_PARAM_OPERATION_INFO_DATA, info[0]));
                    d.printFiscalProperty(new FiscalProperty(Consts.RECEIPT_PARAM_OPERATION_INFO_DATETIME, info[1]));
                });
            }
            case DIOConsts.DIO_ADD_PAYMENTS_ADD_INFO ->
                    call(d -> d.printFiscalProperty(new FiscalProperty(57, (PaymentsAddInfo) object)));
            case DIOConsts.DIO_ADD_RECEIPT_TAX -> call(d -> d.printRecVat(data[0], (Long) object));
            case DIOConsts.DIO_SET_POSITION_TAX_SUM -> call(d -> d.printRecItemVatSum((Long) object));
            case DIOConsts.DIO_NO_PRINT_RECEIPT_OR_REPORT -> {
                // Checked before call, so an unsupported mode fails even with no open receipt or
                // with a disabled device.
                if (data[0] != Consts.NO_PRINT_RECEIPT)
                    throw illegal("Only the receipt can be left unprinted");
                call(d -> receipt().updatePrintFlag(false));
            }
            case DIOConsts.DIO_SET_RECEIPT_TAX_MODE_18 -> call(d -> receipt().updateTaxMode18(data[0] != 0));
            case DIOConsts.DIO_ADD_RECEIPT_SALES_NOTICE -> call(d -> receipt().setSalesNotice((SalesNotice) object));
            // Runs the document's end with a copy of the queued user properties and a final true
            // flag, and writes the text of its result into the caller's String[0]. The queue and
            // the document field are left as they were, so a real endFiscalReceipt can still
            // follow.
            case DIOConsts.DIO_CHECK_RECEIPT_SIZE -> call(d -> ((String[]) object)[0] =
                    d.endFiscalReceipt(dataAt(data, 0, 1) != 0, new LinkedList<>(userProperties), true).toString());
            default -> throw illegal("directIO command " + command + " is not supported");
        }
    }

    // ---- what no document does

    private static JposException notSupported() {
        return illegal("Method is not supported");
    }

    @Override
    public void checkHealth(int level) throws JposException {
        throw notSupported();
    }

    @Override
    public void beginNonFiscal() throws JposException {
        throw notSupported();
    }

    @Override
    public void endNonFiscal() throws JposException {
        throw notSupported();
    }

    @Override
    public void beginFiscalDocument(int documentAmount) throws JposException {
        throw notSupported();
    }

    @Override
    public void endFiscalDocument() throws JposException {
        throw notSupported();
    }

    @Override
    public void beginFixedOutput(int station, int documentType) throws JposException {
        throw notSupported();
    }

    @Override
    public void endFixedOutput() throws JposException {
        throw notSupported();
    }

    @Override
    public void beginInsertion(int timeout) throws JposException {
        throw notSupported();
    }

    @Override
    public void endInsertion() throws JposException {
        throw notSupported();
    }

    @Override
    public void beginItemList(int vatID) throws JposException {
        throw notSupported();
    }

    @Override
    public void endItemList() throws JposException {
        throw notSupported();
    }

    @Override
    public void beginRemoval(int timeout) throws JposException {
        throw notSupported();
    }

    @Override
    public void endRemoval() throws JposException {
        throw notSupported();
    }

    @Override
    public void beginTraining() throws JposException {
        throw notSupported();
    }

    @Override
    public void endTraining() throws JposException {
        throw notSupported();
    }

    @Override
    public void clearError() throws JposException {
        throw notSupported();
    }

    @Override
    public void clearOutput() throws JposException {
        throw notSupported();
    }

    @Override
    public void printDuplicateReceipt() throws JposException {
        throw notSupported();
    }

    @Override
    public void printFiscalDocumentLine(String documentLine) throws JposException {
        throw notSupported();
    }

    @Override
    public void printFixedOutput(int documentType, int lineNumber, String data) throws JposException {
        throw notSupported();
    }

    @Override
    public void printPeriodicTotalsReport(String date1, String date2) throws JposException {
        throw notSupported();
    }

    @Override
    public void printPowerLossReport() throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecNotPaid(String description, long amount) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecVoidItem(String description, long amount, int quantity, int adjustmentType, long adjustment, int vatInfo) throws JposException {
        throw notSupported();
    }

    @Override
    public void printReport(int reportType, String startNum, String endNum) throws JposException {
        throw notSupported();
    }

    @Override
    public void printXReport() throws JposException {
        throw notSupported();
    }

    @Override
    public void printZReport() throws JposException {
        throw notSupported();
    }

    @Override
    public void resetPrinter() throws JposException {
        throw notSupported();
    }

    @Override
    public void verifyItem(String itemName, int vatID) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecItemFuel(String description, long price, int quantity, int vatInfo, long unitPrice, String unitName, long specialTax, String specialTaxName) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecItemFuelVoid(String description, long price, int vatInfo, long specialTax) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecPackageAdjustment(int adjustmentType, String description, String vatAdjustment) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecPackageAdjustVoid(int adjustmentType, String vatAdjustment) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecSubtotalAdjustVoid(int adjustmentType, long amount) throws JposException {
        throw notSupported();
    }

    @Override
    public void printRecTaxID(String taxID) throws JposException {
        throw notSupported();
    }

    @Override
    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw notSupported();
    }

    @Override
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        throw notSupported();
    }

    @Override
    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw notSupported();
    }

    @Override
    public void compareFirmwareVersion(String firmwareFileName, int[] result) throws JposException {
        throw notSupported();
    }

    @Override
    public void updateFirmware(String firmwareFileName) throws JposException {
        throw notSupported();
    }

    @Override
    public void getData(int dataItem, int[] optArgs, String[] data) throws JposException {
        throw notSupported();
    }

    @Override
    public void getDate(String[] date) throws JposException {
        throw notSupported();
    }

    @Override
    public void getTotalizer(int vatID, int optArgs, String[] data) throws JposException {
        throw notSupported();
    }

    @Override
    public void getVatEntry(int vatID, int optArgs, int[] vatRate) throws JposException {
        throw notSupported();
    }

    @Override
    public void setDate(String date) throws JposException {
        throw notSupported();
    }

    @Override
    public void setHeaderLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        throw notSupported();
    }

    @Override
    public void setPOSID(String posID, String cashierID) throws JposException {
        throw notSupported();
    }

    @Override
    public void setStoreFiscalID(String id) throws JposException {
        throw notSupported();
    }

    @Override
    public void setTrailerLine(int lineNumber, String text, boolean doubleWidth) throws JposException {
        throw notSupported();
    }

    @Override
    public void setVatTable() throws JposException {
        throw notSupported();
    }

    @Override
    public void setVatValue(int vatID, String vatValue) throws JposException {
        throw notSupported();
    }

    @Override
    public void setCurrency(int newCurrency) throws JposException {
        throw notSupported();
    }

    // ---- properties that no document uses: stored values and false capabilities

    private boolean duplicateReceipt = false;
    private int powerNotify = JposConst.JPOS_PN_DISABLED;
    private boolean asyncMode = false;
    private boolean flagWhenIdle = false;
    private int slipSelection = FiscalPrinterConst.FPTR_SS_FULL_LENGTH;
    private String changeDue = "";
    private int contractorId = FiscalPrinterConst.FPTR_CID_SINGLE;
    private int dateType = FiscalPrinterConst.FPTR_DT_RTC;
    private int fiscalReceiptStation = FiscalPrinterConst.FPTR_RS_RECEIPT;
    private int messageType = FiscalPrinterConst.FPTR_MT_FREE_TEXT;
    private int totalizerType = FiscalPrinterConst.FPTR_TT_DAY;

    @Override public boolean getDuplicateReceipt() throws JposException { return duplicateReceipt; }
    @Override public void setDuplicateReceipt(boolean value) throws JposException { duplicateReceipt = value; }
    @Override public int getPowerNotify() throws JposException { return powerNotify; }
    @Override public void setPowerNotify(int value) throws JposException { powerNotify = value; }
    @Override public boolean getAsyncMode() throws JposException { return asyncMode; }
    @Override public void setAsyncMode(boolean value) throws JposException { asyncMode = value; }
    /**
     * Unlike the neighbouring setters, this one writes the shared Settings that getCheckTotal
     * reads.
     */
    @Override public void setCheckTotal(boolean value) throws JposException { settings.checkSubtotal = value; }
    @Override public boolean getFlagWhenIdle() throws JposException { return flagWhenIdle; }
    @Override public void setFlagWhenIdle(boolean value) throws JposException { flagWhenIdle = value; }
    @Override public int getSlipSelection() throws JposException { return slipSelection; }
    @Override public void setSlipSelection(int value) throws JposException { slipSelection = value; }
    @Override public String getChangeDue() throws JposException { return changeDue; }
    @Override public void setChangeDue(String value) throws JposException { changeDue = value; }
    @Override public int getContractorId() throws JposException { return contractorId; }
    @Override public void setContractorId(int value) throws JposException { contractorId = value; }
    @Override public int getDateType() throws JposException { return dateType; }
    @Override public void setDateType(int value) throws JposException { dateType = value; }
    @Override public int getFiscalReceiptStation() throws JposException { return fiscalReceiptStation; }
    @Override public void setFiscalReceiptStation(int value) throws JposException { fiscalReceiptStation = value; }
    @Override public int getMessageType() throws JposException { return messageType; }
    @Override public void setMessageType(int value) throws JposException { messageType = value; }
    @Override public int getTotalizerType() throws JposException { return totalizerType; }
    @Override public void setTotalizerType(int value) throws JposException { totalizerType = value; }

    @Override public int getPowerState() throws JposException { return JposConst.JPOS_PS_UNKNOWN; }
    @Override public int getCapPowerReporting() throws JposException { return JposConst.JPOS_PR_NONE; }
    @Override public int getOutputID() throws JposException { return 0; }
    @Override public int getCountryCode() throws JposException { return FiscalPrinterConst.FPTR_CC_RUSSIA; }
    @Override public boolean getCoverOpen() throws JposException { return false; }
    @Override public boolean getDayOpened() throws JposException { return false; }
    @Override public int getDescriptionLength() throws JposException { return 128; }
    @Override public int getErrorLevel() throws JposException { return FiscalPrinterConst.FPTR_EL_NONE; }
    @Override public int getErrorOutID() throws JposException { return 0; }
    @Override public int getErrorState() throws JposException { return FiscalPrinterConst.FPTR_PS_MONITOR; }
    @Override public int getErrorStation() throws JposException { return FiscalPrinterConst.FPTR_S_RECEIPT; }
    @Override public String getErrorString() throws JposException { return ""; }
    @Override public boolean getJrnEmpty() throws JposException { return false; }
    @Override public boolean getJrnNearEnd() throws JposException { return false; }
    @Override public int getMessageLength() throws JposException { return 128; }
    /**
     * Counts the tax types held in Settings.
     */
    @Override public int getNumVatRates() throws JposException { return settings.taxTypes.size(); }
    @Override public String getPredefinedPaymentLines() throws JposException { return ""; }
    @Override public int getQuantityDecimalPlaces() throws JposException { return 3; }
    @Override public int getQuantityLength() throws JposException { return 10; }
    @Override public boolean getRecEmpty() throws JposException { return false; }
    @Override public boolean getRecNearEnd() throws JposException { return false; }
    @Override public int getRemainingFiscalMemory() throws JposException { return 0; }
    @Override public String getReservedWord() throws JposException { return ""; }
    @Override public boolean getSlpEmpty() throws JposException { return false; }
    @Override public boolean getSlpNearEnd() throws JposException { return false; }
    @Override public boolean getTrainingModeActive() throws JposException { return false; }
    @Override public int getActualCurrency() throws JposException { return FiscalPrinterConst.FPTR_AC_RUR; }

    @Override public boolean getCapAdditionalLines() throws JposException { return false; }
    @Override public boolean getCapAmountAdjustment() throws JposException { return false; }
    @Override public boolean getCapAmountNotPaid() throws JposException { return false; }
    @Override public boolean getCapCheckTotal() throws JposException { return false; }
    @Override public boolean getCapCoverSensor() throws JposException { return false; }
    @Override public boolean getCapDoubleWidth() throws JposException { return false; }
    @Override public boolean getCapDuplicateReceipt() throws JposException { return false; }
    @Override public boolean getCapFixedOutput() throws JposException { return false; }
    @Override public boolean getCapHasVatTable() throws JposException { return false; }
    @Override public boolean getCapIndependentHeader() throws JposException { return false; }
    @Override public boolean getCapItemList() throws JposException { return false; }
    @Override public boolean getCapJrnEmptySensor() throws JposException { return false; }
    @Override public boolean getCapJrnNearEndSensor() throws JposException { return false; }
    @Override public boolean getCapJrnPresent() throws JposException { return false; }
    @Override public boolean getCapNonFiscalMode() throws JposException { return false; }
    @Override public boolean getCapOrderAdjustmentFirst() throws JposException { return false; }
    @Override public boolean getCapPercentAdjustment() throws JposException { return false; }
    @Override public boolean getCapPositiveAdjustment() throws JposException { return false; }
    @Override public boolean getCapPowerLossReport() throws JposException { return false; }
    @Override public boolean getCapPredefinedPaymentLines() throws JposException { return false; }
    @Override public boolean getCapReceiptNotPaid() throws JposException { return false; }
    @Override public boolean getCapRecEmptySensor() throws JposException { return false; }
    @Override public boolean getCapRecNearEndSensor() throws JposException { return false; }
    @Override public boolean getCapRecPresent() throws JposException { return false; }
    @Override public boolean getCapRemainingFiscalMemory() throws JposException { return false; }
    @Override public boolean getCapReservedWord() throws JposException { return false; }
    @Override public boolean getCapSetHeader() throws JposException { return false; }
    @Override public boolean getCapSetPOSID() throws JposException { return false; }
    @Override public boolean getCapSetStoreFiscalID() throws JposException { return false; }
    @Override public boolean getCapSetTrailer() throws JposException { return false; }
    @Override public boolean getCapSetVatTable() throws JposException { return false; }
    @Override public boolean getCapSlpEmptySensor() throws JposException { return false; }
    @Override public boolean getCapSlpFiscalDocument() throws JposException { return false; }
    @Override public boolean getCapSlpFullSlip() throws JposException { return false; }
    @Override public boolean getCapSlpNearEndSensor() throws JposException { return false; }
    @Override public boolean getCapSlpPresent() throws JposException { return false; }
    @Override public boolean getCapSlpValidation() throws JposException { return false; }
    @Override public boolean getCapSubAmountAdjustment() throws JposException { return false; }
    @Override public boolean getCapSubPercentAdjustment() throws JposException { return false; }
    @Override public boolean getCapSubtotal() throws JposException { return false; }
    @Override public boolean getCapTrainingMode() throws JposException { return false; }
    @Override public boolean getCapValidateJournal() throws JposException { return false; }
    @Override public boolean getCapXReport() throws JposException { return false; }
    @Override public boolean getCapChangeDue() throws JposException { return false; }
    @Override public boolean getCapEmptyReceiptIsVoidable() throws JposException { return false; }
    @Override public boolean getCapFiscalReceiptStation() throws JposException { return false; }
    @Override public boolean getCapMultiContractor() throws JposException { return false; }
    @Override public boolean getCapOnlyVoidLastItem() throws JposException { return false; }
    @Override public boolean getCapPackageAdjustment() throws JposException { return false; }
    @Override public boolean getCapSetCurrency() throws JposException { return false; }
    @Override public boolean getCapTotalizerType() throws JposException { return false; }
    @Override public boolean getCapStatisticsReporting() throws JposException { return false; }
    @Override public boolean getCapUpdateStatistics() throws JposException { return false; }
    @Override public boolean getCapCompareFirmwareVersion() throws JposException { return false; }
    @Override public boolean getCapUpdateFirmware() throws JposException { return false; }
    @Override public boolean getCapPositiveSubtotalAdjustment() throws JposException { return false; }
}
