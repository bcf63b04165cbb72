/*
 * Holds the driver's configuration as public fields with built-in defaults, and parse overwrites
 * them from a JposEntry through JposEntryReader, using a per-key fallback when a property is
 * absent. Two lookup tables translate configured codes into device codes: paymentTypes maps a
 * string code to a device payment type, and taxTypes maps a jpos VAT code to a device VAT type.
 * parse rebuilds both tables by inverting them, so that each device type holds one configured
 * code, and then inverting them back. The values set by the constructor stay in effect until parse
 * replaces them.
 */
package ru.obvonex.drivers10.jpos.fptr;

import java.util.HashMap;

import jpos.config.JposEntry;

import ru.obvonex.drivers10.jpos.fptr.documents.entities.Operator;
import ru.obvonex.drivers10.jpos.fptr.utils.JposEntryReader;

public class Settings {
    /**
     * Соответствие между значениями параметров которые устанавливаются в настройках jpos.xml
     * и типами оплаты ККТ
     */
    public HashMap<String, Integer> paymentTypes = new HashMap<>();

    /**
     * Соответствие между ставками НДС jpos и ККТ
     */
    public HashMap<Integer, Integer> taxTypes = new HashMap<>();

    /**
     * Печатать подвал нефискального документа
     */
    public boolean printNonFiscalFooter = true;

    /**
     * Печатать сменные итоги вместе с общими итогами
     */
    public boolean grandTotalsWithShiftTotals = false;

    /**
     * Префикс картинок клише
     */
    public String clichePicturePrefix = "";

    /**
     * Имя файла с картинками
     */
    public String picturesFileName = "";
    /**
     * Количество строк заголовка
     */
    public int numHeaderLines = 4;

    /**
     * Количество строк подвала
     */
    public int numTrailerLines = 4;

    /**
     * Устанавливает кол-во рядов после запятой в сумме документа
     */
    public int amountDecimalPlaces = 2;

    /**
     * Передавать единицу измерения как реквизит
     */
    public boolean unitNameAsAttribute = true;

    /**
     * Проверять ли подытог
     */
    public boolean checkSubtotal = true;

    /**
     * Шрифт для печати документа
     */
    public int defaultFont = 0;

    /**
     * Тип номера документа
     */
    public int receiptNumberType = 1;

    /**
     * Все итоги печатаются в копейках, а не в рублях
     */
    public boolean grandTotalsInCents = false;

    /**
     * Файл с параметрами оборудования
     */
    public String parametersFileName = "";


    /**
     * Set only by parse, from JPOS_SETTING_CACHE_REC_MESSAGES; it is false until then and whenever
     * that key is absent.
     */
    public boolean cacheRecMessages = false;

    /**
     * Формат позиции: как скидка на позицию ложится в позицию (Consts.ITEM_FORMAT_*)
     */
    public int itemFormat = 0;

    /**
     * parse never assigns this field, so it keeps the Operator created here.
     */
    public Operator operator = new Operator();

    /**
     * Seeds the same defaults that parse falls back to. Payment codes "00".."90" map to device
     * types 0..9, and jpos VAT codes 1..6 map to device types 1, 2, 5, 6, 4, 3, so jpos 3 selects
     * device type 5.
     */
    public Settings() {
        paymentTypes.put("00", 0);
        paymentTypes.put("10", 1);
        paymentTypes.put("20", 2);
        paymentTypes.put("30", 3);
        paymentTypes.put("40", 4);
        paymentTypes.put("50", 5);
        paymentTypes.put("60", 6);
        paymentTypes.put("70", 7);
        paymentTypes.put("80", 8);
        paymentTypes.put("90", 9);

        taxTypes.put(1, 1);
        taxTypes.put(2, 2);
        taxTypes.put(3, 5);
        taxTypes.put(4, 6);
        taxTypes.put(5, 4);
        taxTypes.put(6, 3);
    }

    /**
     * Each tax and payment setting names the jpos code that selects one device type. Writing it
     * into a map keyed by device type lets each setting replace exactly one entry. Example: VAT10
     * set to 7 gives inverted 2 -> 7, and after re-inversion taxTypes holds 7 -> 2, with no entry
     * for 2. If two settings name the same code, re-inversion keeps only one of them, so one
     * device type can no longer be selected.
     */
    public void parse(JposEntry entry) throws Exception {
        JposEntryReader settingsReader = new JposEntryReader(entry);
        // Таблицы инвертируются, заполняются значениями из настроек и инвертируются обратно
        HashMap<Integer, Integer> invertedTaxTypes = new HashMap<>();
        for (Integer key : taxTypes.keySet())
            invertedTaxTypes.put(taxTypes.get(key), key);
        // Key is the device VAT type and value is the configured jpos code. Each fallback is the
        // code the constructor gives that type; for example, device 5 defaults to jpos 3.
        invertedTaxTypes.put(5, settingsReader.readInteger(Consts.JPOS_SETTING_VAT0, 3));
        invertedTaxTypes.put(6, settingsReader.readInteger(Consts.JPOS_SETTING_VAT_NO, 4));
        invertedTaxTypes.put(2, settingsReader.readInteger(Consts.JPOS_SETTING_VAT10, 2));
        invertedTaxTypes.put(1, settingsReader.readInteger(Consts.JPOS_SETTING_VAT18, 1));
        invertedTaxTypes.put(4, settingsReader.readInteger(Consts.JPOS_SETTING_VAT110, 5));
        invertedTaxTypes.put(3, settingsReader.readInteger(Consts.JPOS_SETTING_VAT118, 6));
        // Cleared before re-inversion so that codes replaced by settings do not linger beside the
        // new ones.
        taxTypes.clear();
        for (Integer key : invertedTaxTypes.keySet())
            taxTypes.put(invertedTaxTypes.get(key), key);

        HashMap<Integer, String> invertedPaymentTypes = new HashMap<>();
        for (String key : paymentTypes.keySet())
            invertedPaymentTypes.put(paymentTypes.get(key), key);
        // Payment codes are strings. Setting the credit code to "31" leaves paymentTypes with "31"
        // -> 3 and, unless another setting names "30", no "30" key.
        invertedPaymentTypes.put(0, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_CASH, "00"));
        invertedPaymentTypes.put(1, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_ELECTRONICALLY, "10"));
        invertedPaymentTypes.put(2, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_PREPAID, "20"));
        invertedPaymentTypes.put(3, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_CREDIT, "30"));
        invertedPaymentTypes.put(4, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_OTHER, "40"));
        invertedPaymentTypes.put(5, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_6, "50"));
        invertedPaymentTypes.put(6, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_7, "60"));
        invertedPaymentTypes.put(7, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_8, "70"));
        invertedPaymentTypes.put(8, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_9, "80"));
        invertedPaymentTypes.put(9, settingsReader.readString(Consts.JPOS_SETTING_PAYMENT_10, "90"));

        paymentTypes.clear();
        for (Integer key : invertedPaymentTypes.keySet())
            paymentTypes.put(invertedPaymentTypes.get(key), key);

        // Each absent key resets its field to the fallback passed here, so a second parse discards
        // values set by the first.
        printNonFiscalFooter = settingsReader.readBoolean(Consts.JPOS_SETTING_PRINT_NONFISCAL_FOOTER, true);
        grandTotalsWithShiftTotals = settingsReader.readBoolean(Consts.JPOS_SETTING_GRAND_TOTALS_WITH_SHIFT_TOTALS, false);
        clichePicturePrefix = settingsReader.readString(Consts.JPOS_SETTING_CLICHE_PICTURE_PREFIX, "");
        picturesFileName = settingsReader.readString(Consts.JPOS_SETTING_PICTURE_FILE_NAME, "");
        numHeaderLines = settingsReader.readInteger(Consts.JPOS_SETTING_NUM_HEADER_LINES, 4);
        numTrailerLines = settingsReader.readInteger(Consts.JPOS_SETTING_NUM_TRAILER_LINES, 4);
        // When the entry lacks this key, the value becomes false rather than the true the field
        // starts with. unitNameAsAttribute below behaves the same way.
        checkSubtotal = settingsReader.readBoolean(Consts.JPOS_SETTING_CHECK_SUBTOTAL, false);
        defaultFont = settingsReader.readInteger(Consts.JPOS_SETTING_DEFAULT_FONT, 0);
        unitNameAsAttribute = settingsReader.readBoolean(Consts.JPOS_SETTING_UNIT_NAME_AS_ATTRIBUTE, false);
        receiptNumberType = settingsReader.readInteger(Consts.JPOS_SETTING_RECEIPT_NUMBER_TYPE, 1);
        grandTotalsInCents = settingsReader.readBoolean(Consts.JPOS_SETTING_GRAND_TOTALS_IN_CENTS, false);
        parametersFileName = settingsReader.readString(Consts.JPOS_SETTING_PARAMETERS_FILE_NAME, "");
        amountDecimalPlaces = settingsReader.readInteger(Consts.JPOS_SETTING_AMOUNT_DECIMAL_PLACES, 2);
        this.cacheRecMessages = settingsReader.readBoolean(Consts.JPOS_SETTING_CACHE_REC_MESSAGES, false);
        itemFormat = settingsReader.readInteger(Consts.JPOS_SETTING_ITEM_FORMAT, 0);
    }
}
