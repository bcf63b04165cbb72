package ru.obvonex.drivers10.jpos.fptr;

/**
 * Shared constants for the driver. The JPOS_SETTING_* strings are property names read from the
 * jpos.xml entry, so renaming one changes which key is read. The int groups are separate numbering
 * spaces, so RT_NONFISCAL and FPTR_RT_ACCOUNTING_STATE both being 100 do not clash.
 */
public class Consts {
    // Настройки подлючения
    public final static String JPOS_SETTING_CHANNEL = "channel";
    public final static String JPOS_SETTING_IP = "ip";
    public final static String JPOS_SETTING_COM = "com";
    public final static String JPOS_SETTING_BAUDRATE = "baudrate";
    public final static String JPOS_SETTING_MAC = "mac";

    /**
     * These are the values of the channel setting. They are upper case, unlike the lower-case
     * property names above.
     */
    public final static String JPOS_SETTING_CHANNEL_USB = "USB";
    public final static String JPOS_SETTING_CHANNEL_COM = "COM";
    public final static String JPOS_SETTING_CHANNEL_BLUETOOTH = "BLUETOOTH";
    public final static String JPOS_SETTING_CHANNEL_TCP = "TCP";

    // Настройки Jpos
    public final static String JPOS_SETTING_VAT0 = "vat0";
    /**
     * Each VAT key (from vat0 down) gives the jpos code that Settings.parse maps to one fixed
     * device tax type: vat0 to 5, vatNo to 6, vat10 to 2, vat18 to 1, vat110 to 4, vat118 to 3.
     */
    public final static String JPOS_SETTING_VAT_NO = "vatNo";
    public final static String JPOS_SETTING_VAT10 = "vat10";
    public final static String JPOS_SETTING_VAT18 = "vat18";
    public final static String JPOS_SETTING_VAT110 = "vat110";
    public final static String JPOS_SETTING_VAT118 = "vat118";

    /**
     * Each payment key gives the jpos.xml string that Settings.parse maps to one device payment
     * type counted from 0. For example, paymentCash is type 0 and paymentOther is type 4.
     */
    public final static String JPOS_SETTING_PAYMENT_CASH = "paymentCash";
    public final static String JPOS_SETTING_PAYMENT_ELECTRONICALLY = "paymentElectronically";
    public final static String JPOS_SETTING_PAYMENT_PREPAID = "paymentPrepaid";
    public final static String JPOS_SETTING_PAYMENT_CREDIT = "paymentCredit";
    public final static String JPOS_SETTING_PAYMENT_OTHER = "paymentOther";
    /**
     * The digit in these names is one more than the device payment type they set. payment6 sets
     * type 5 with default "50", and payment10 sets type 9 with default "90".
     */
    public final static String JPOS_SETTING_PAYMENT_6 = "payment6";
    public final static String JPOS_SETTING_PAYMENT_7 = "payment7";
    public final static String JPOS_SETTING_PAYMENT_8 = "payment8";
    public final static String JPOS_SETTING_PAYMENT_9 = "payment9";
    public final static String JPOS_SETTING_PAYMENT_10 = "payment10";



    public final static String JPOS_SETTING_PRINT_NONFISCAL_FOOTER = "printNonFiscalFooter";
    public final static String JPOS_SETTING_GRAND_TOTALS_WITH_SHIFT_TOTALS = "grandTotalsWithShiftTotals";
    public final static String JPOS_SETTING_CLICHE_PICTURE_PREFIX = "clichePicturePrefix";
    public final static String JPOS_SETTING_PICTURE_FILE_NAME = "picturesFileName";
    public final static String JPOS_SETTING_NUM_HEADER_LINES = "numHeaderLines";
    public final static String JPOS_SETTING_NUM_TRAILER_LINES = "numTrailerLines";
    public final static String JPOS_SETTING_CHECK_SUBTOTAL = "checkSubtotal";
    public final static String JPOS_SETTING_DEFAULT_FONT = "defaultFont";
    public final static String JPOS_SETTING_UNIT_NAME_AS_ATTRIBUTE = "unitNameAsAttribute";
    public final static String JPOS_SETTING_RECEIPT_NUMBER_TYPE = "receiptNumberType";
    public final static String JPOS_SETTING_GRAND_TOTALS_IN_CENTS = "grandTotalsInCents";

    public final static String JPOS_SETTING_PARAMETERS_FILE_NAME = "parametersFileName";

    public final static String JPOS_SETTING_AMOUNT_DECIMAL_PLACES = "amountDecimalPlaces";

    public final static String JPOS_SETTING_CACHE_REC_MESSAGES = "cacheRecMessages";

    /**
     * Значение RecType, когда документ не открыт
     */
    public static final int RT_NONE = 0;

    /**
     * Значение RecType для нефискального документа
     */
    public static final int RT_NONFISCAL = 100;
    /**
     * Значение RecType для служебного внесения
     */
    public static final int RT_CASH_IN = 101;
    /**
     * Значение RecType для служебного выплаты
     */
    public static final int RT_CASH_OUT = 102;
    /**
     * Значение RecType для открытия чека продажи
     */
    public static final int RT_SELL = 103;
    /**
     * Значение RecType для открытия чека возврата продажи
     */
    public static final int RT_SELL_REFUND = 104;
    /**
     * Значение RecType для открытия чека покупки
     */
    public static final int RT_BUY = 105;
    /**
     * Значение RecType для открытия чека возврата покупки
     */
    public static final int RT_BUY_REFUND = 106;

    /**
     * Значение RecType для открытия чека коррекции продажи
     */
    public static final int RT_SELL_CORRECTION = 107;

    /**
     * Значение RecType для открытия чека коррекции возврата продажи
     */
    public static final int RT_SELL_REFUND_CORRECTION = 108;

    /**
     * Значение RecType для открытия чека коррекции покупки
     */
    public static final int RT_BUY_CORRECTION = 109;

    /**
     * Значение RecType для открытия чека коррекции возврата покупки
     */
    public static final int RT_BUY_REFUND_CORRECTION = 1110;

    /**
     * Тип строки для нефискального документа
     */
    public static final int ITEM_TEXT = 1;
    /**
     * Тип строки для нефискального документа
     */
    public static final int ITEM_BARCODE = 2;
    /**
     * Тип строки для нефискального документа
     */
    public static final int ITEM_POSITION = 3;

    public static final String ALIGNMENT_LEFT = "left";
    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_RIGHT = "right";

    // Свойство для получения состояния ККТ
    public static final int FPTR_RT_ACCOUNTING_STATE = 100;

    // Сброс итогов.
    public static final int RN_SHIFT = 0;
    // Сброс документа.
    public static final int RN_DOC = 1;

    /**
     * These are type tags 0 to 4 for attribute values, one per value kind: int, string, double,
     * byte array, date-time.
     */
    public static final int ATTRIBUTE_TYPE_INT = 0;
    public static final int ATTRIBUTE_TYPE_STRING = 1;
    public static final int ATTRIBUTE_TYPE_DOUBLE = 2;
    public static final int ATTRIBUTE_TYPE_BYTEARRAY = 3;
    public static final int ATTRIBUTE_TYPE_DATETIME = 4;

    /**
     * These are receipt-level parameter ids, numbered from 1 to 23 without gaps.
     */
    public static final int RECEIPT_PARAM_CLIENT_PHONE_EMAIL = 1;
    public static final int RECEIPT_PARAM_CLIENT_NAME = 2;
    public static final int RECEIPT_PARAM_CLIENT_VATIN = 3;
    public static final int RECEIPT_PARAM_SENDER_EMAIL = 4;
    public static final int RECEIPT_PARAM_TAXATION_TYPE = 5;
    public static final int RECEIPT_PARAM_PAYMENT_PLACE = 6;
    public static final int RECEIPT_PARAM_AGENT_SIGN = 7;
    public static final int RECEIPT_PARAM_SUPPLIER_PHONE = 8;
    public static final int RECEIPT_PARAM_PAYMENT_AGENT_OPERATION = 9;
    public static final int RECEIPT_PARAM_PAYMENT_AGENT_PHONE = 10;
    public static final int RECEIPT_PARAM_MONEY_TRANSFER_OPERATOR_ADDRESS = 11;
    public static final int RECEIPT_PARAM_MONEY_TRANSFER_OPERATOR_VATIN = 12;
    public static final int RECEIPT_PARAM_MONEY_TRANSFER_OPERATOR_NAME = 13;
    public static final int RECEIPT_PARAM_MONEY_TRANSFER_OPERATOR_PHONE = 14;
    public static final int RECEIPT_PARAM_RECEIVE_PAYMENTS_OPERATOR_PHONE = 15;
    public static final int RECEIPT_PARAM_SUPPLIER_NAME = 16;
    public static final int RECEIPT_PARAM_SUPPLIER_VATIN = 17;
    public static final int RECEIPT_PARAM_ADDITION_ATTRIBUTE_NAME = 18;
    public static final int RECEIPT_PARAM_ADDITION_ATTRIBUTE_VALUE = 19;
    public static final int RECEIPT_PARAM_CORRECTION_TYPE = 20;
    public static final int RECEIPT_PARAM_CORRECTION_BASE_NAME = 21;
    public static final int RECEIPT_PARAM_CORRECTION_BASE_DATE = 22;
    public static final int RECEIPT_PARAM_CORRECTION_BASE_NUMBER = 23;

    //Pos
    public static final int ITEM_PARAM_NOMENCLATURE = 1;
    /**
     * Ids 1 and 2 are item-only. The FS group below continues the same numbering from 3.
     */
    public static final int ITEM_PARAM_MEASUREMENT_UNIT = 2;

    //FS
    public static final int ITEM_PARAM_PAYMENT_OBJECT = 3;
    /**
     * Ids 7 to 17 have the same names and numbers as the RECEIPT_PARAM ids, from AGENT_SIGN to
     * SUPPLIER_VATIN.
     */
    public static final int ITEM_PARAM_PAYMENT_METHOD = 4;
    public static final int ITEM_PARAM_EXCISE = 5;
    public static final int ITEM_PARAM_COUNTRY_CODE = 6;
    public static final int ITEM_PARAM_AGENT_SIGN = 7;
    public static final int ITEM_PARAM_SUPPLIER_PHONE = 8;
    public static final int ITEM_PARAM_PAYMENT_AGENT_OPERATION = 9;
    public static final int ITEM_PARAM_PAYMENT_AGENT_PHONE = 10;
    public static final int ITEM_PARAM_MONEY_TRANSFER_OPERATOR_ADDRESS = 11;
    public static final int ITEM_PARAM_MONEY_TRANSFER_OPERATOR_VATIN = 12;
    public static final int ITEM_PARAM_MONEY_TRANSFER_OPERATOR_NAME = 13;
    public static final int ITEM_PARAM_MONEY_TRANSFER_OPERATOR_PHONE = 14;
    public static final int ITEM_PARAM_RECEIVE_PAYMENTS_OPERATOR_PHONE = 15;
    public static final int ITEM_PARAM_SUPPLIER_NAME = 16;
    public static final int ITEM_PARAM_SUPPLIER_VATIN = 17;
    /**
     * Id 18 is where the lists part: here it is the customs declaration, while RECEIPT_PARAM 18 is
     * the additional attribute name.
     */
    public static final int ITEM_PARAM_CUSTOMS_DECLARATION = 18;
}
