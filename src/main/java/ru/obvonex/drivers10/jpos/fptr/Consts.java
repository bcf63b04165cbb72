/*
 * Holds the driver's fixed names and numbers in one place. These are the string keys for
 * connection, tax, payment and printing settings, the text values for some of those keys, and
 * several separate groups of integer codes for document kinds, receipt and item parameters,
 * attribute value types, item formats, message caching and print suppression. It has no state or
 * methods, so there is no call order to keep, and each int is only meaningful within its own
 * group. Every member is a compile-time constant, which Java copies into the classes that use it,
 * so a changed value needs those classes recompiled.
 */
package ru.obvonex.drivers10.jpos.fptr;

/**
 * Shared constants for the driver. The JPOS_SETTING_* strings are property names read from the
 * jpos.xml entry, so renaming one changes which key is read. The int groups are separate numbering
 * spaces, so RT_NONFISCAL and FPTR_RT_ACCOUNTING_STATE both being 100 do not clash.
 * Silences the IDE inspection that suggests narrowing the visibility of these public members.
 */
@SuppressWarnings("WeakerAccess")
public class Consts {

    // Настройки подлючения
    public static final String JPOS_SETTING_CHANNEL = "channel";
    /**
     * Each of these keys holds one connection detail. The Java field name and the key text differ
     * in case and length, so when matching configuration, look a key up by its string value, not
     * by its field name.
     */
    public static final String JPOS_SETTING_IP = "ip";
    public static final String JPOS_SETTING_COM = "com";
    public static final String JPOS_SETTING_USB = "usb";
    public static final String JPOS_SETTING_BAUDRATE = "baudrate";
    public static final String JPOS_SETTING_MAC = "mac";
    public static final String JPOS_SETTING_SCRIPTS_PATH = "scriptsPath";
    public static final String JPOS_SETTING_VALIDATE_MARKS_WITH_FNM_ONLY = "validateMarksWithFnmOnly";

    /**
     * These are values, not keys, and they are upper case. A case-sensitive comparison of "usb"
     * with JPOS_SETTING_CHANNEL_USB would therefore not match, although the key JPOS_SETTING_USB
     * is "usb".
     */
    public static final String JPOS_SETTING_CHANNEL_USB = "USB";
    public static final String JPOS_SETTING_CHANNEL_COM = "COM";
    public static final String JPOS_SETTING_CHANNEL_BLUETOOTH = "BLUETOOTH";
    public static final String JPOS_SETTING_CHANNEL_TCP = "TCP";

    /**
     * The two values below are the only ones given a constant for this key, and they are lower
     * case, unlike the channel values above.
     */
    public static final String JPOS_SETTING_OFD_CHANNEL = "ofdChannel";
    public static final String JPOS_SETTING_OFD_CHANNEL_NONE = "none";
    public static final String JPOS_SETTING_OFD_CHANNEL_AUTO = "auto";

    // Настройки Jpos
    public static final String JPOS_SETTING_VAT0 = "vat0";
    public static final String JPOS_SETTING_VAT_NO = "vatNo";
    public static final String JPOS_SETTING_VAT10 = "vat10";
    public static final String JPOS_SETTING_VAT18 = "vat18";
    public static final String JPOS_SETTING_VAT110 = "vat110";
    public static final String JPOS_SETTING_VAT118 = "vat118";

    /**
     * These five are the named payments 1 to 5. Unlike the numbered ones, they have no Name or
     * FiscalType keys here.
     */
    public static final String JPOS_SETTING_PAYMENT_CASH = "paymentCash";
    public static final String JPOS_SETTING_PAYMENT_ELECTRONICALLY = "paymentElectronically";
    public static final String JPOS_SETTING_PAYMENT_PREPAID = "paymentPrepaid";
    public static final String JPOS_SETTING_PAYMENT_CREDIT = "paymentCredit";
    public static final String JPOS_SETTING_PAYMENT_OTHER = "paymentOther";
    /**
     * Payments 1 to 5 have named keys; 6 to 10 are numbered, and each of them also has a Name key
     * and a FiscalType key below.
     * The digit in these names is one more than the device payment type they set. payment6 sets
     * type 5 with default "50", and payment10 sets type 9 with default "90".
     */
    public static final String JPOS_SETTING_PAYMENT_6 = "payment6";
    public static final String JPOS_SETTING_PAYMENT_7 = "payment7";
    public static final String JPOS_SETTING_PAYMENT_8 = "payment8";
    public static final String JPOS_SETTING_PAYMENT_9 = "payment9";
    public static final String JPOS_SETTING_PAYMENT_10 = "payment10";

    /**
     * Each Name and FiscalType key is the matching paymentN key with a suffix appended. For
     * example, payment8 pairs with payment8Name and payment8FiscalType, so each numbered payment
     * has three constants.
     */
    public static final String JPOS_SETTING_PAYMENT_6_NAME = "payment6Name";
    public static final String JPOS_SETTING_PAYMENT_7_NAME = "payment7Name";
    public static final String JPOS_SETTING_PAYMENT_8_NAME = "payment8Name";
    public static final String JPOS_SETTING_PAYMENT_9_NAME = "payment9Name";
    public static final String JPOS_SETTING_PAYMENT_10_NAME = "payment10Name";

    public static final String JPOS_SETTING_PAYMENT_6_FISCAL_TYPE = "payment6FiscalType";
    public static final String JPOS_SETTING_PAYMENT_7_FISCAL_TYPE = "payment7FiscalType";
    public static final String JPOS_SETTING_PAYMENT_8_FISCAL_TYPE = "payment8FiscalType";
    public static final String JPOS_SETTING_PAYMENT_9_FISCAL_TYPE = "payment9FiscalType";
    public static final String JPOS_SETTING_PAYMENT_10_FISCAL_TYPE = "payment10FiscalType";

    /**
     * Each of these keys is an independent setting. Some field names do not match the key text:
     * JPOS_SETTING_PICTURE_FILE_NAME is "picturesFileName" and JPOS_SETTING_FIELD_FILE_NAME is
     * "fieldsFileName".
     */
    public static final String JPOS_SETTING_PRINT_NONFISCAL_FOOTER = "printNonFiscalFooter";
    public static final String JPOS_SETTING_GRAND_TOTALS_WITH_SHIFT_TOTALS = "grandTotalsWithShiftTotals";
    public static final String JPOS_SETTING_CLICHE_PICTURE_PREFIX = "clichePicturePrefix";
    public static final String JPOS_SETTING_PICTURE_FILE_NAME = "picturesFileName";
    public static final String JPOS_SETTING_NUM_HEADER_LINES = "numHeaderLines";
    public static final String JPOS_SETTING_NUM_TRAILER_LINES = "numTrailerLines";
    public static final String JPOS_SETTING_CHECK_SUBTOTAL = "checkSubtotal";
    public static final String JPOS_SETTING_DEFAULT_FONT = "defaultFont";
    public static final String JPOS_SETTING_UNIT_NAME_AS_ATTRIBUTE = "unitNameAsAttribute";
    public static final String JPOS_SETTING_RECEIPT_NUMBER_TYPE = "receiptNumberType";
    public static final String JPOS_SETTING_GRAND_TOTALS_IN_CENTS = "grandTotalsInCents";
    public static final String JPOS_SETTING_PARAMETERS_FILE_NAME = "parametersFileName";
    public static final String JPOS_SETTING_AMOUNT_DECIMAL_PLACES = "amountDecimalPlaces";
    /**
     * The CACHE_REC_MESSAGE_* group at the end of the class uses the same wording as this key.
     */
    public static final String JPOS_SETTING_CACHE_REC_MESSAGES = "cacheRecMessages";
    public static final String JPOS_SETTING_ENABLE_BACKGROUND_STATUS_UPDATER = "enableBackgroundStatusUpdater";
    public static final String JPOS_SETTING_OPEN_SHIFT_BEFORE_CLOSE = "openShiftBeforeClose";
    public static final String JPOS_SETTING_INVERT_CASH_DRAWER_STATUS = "invertCashDrawerStatus";
    public static final String JPOS_SETTING_FIELD_FILE_NAME = "fieldsFileName";
    public static final String JPOS_SETTING_RECEIPT_TEMPLATE_FILE = "receiptTemplateFile";
    public static final String JPOS_SETTING_PIECE_UNIT_NAME = "pieceUnitName";
    public static final String JPOS_SETTING_EXPORT_DEVICE_PARAMETERS_FILE = "exportDeviceParametersFile";
    public static final String JPOS_SETTING_EXPORT_DEVICE_PARAMETERS_FILTER_FILE = "exportDeviceParametersFilterFile";
    /**
     * The ITEM_FORMAT_* constants near the end share this key's wording and are numbered from 0.
     */
    public static final String JPOS_SETTING_ITEM_FORMAT = "itemFormat";

    /**
     * Значение RecType, когда документ не открыт
     */
    public static final int RT_NONE                         = 0;
    /**
     * Document kind codes run without gaps from 100 to 110 after RT_NONE at 0. Sell, sell refund,
     * buy and buy refund come first, and the four corrections repeat that order from 107. For
     * example, RT_BUY_CORRECTION is 109, two past RT_SELL_CORRECTION.
     */
    public static final int RT_NONFISCAL                    = 100;
    public static final int RT_CASH_IN                      = 101;
    public static final int RT_CASH_OUT                     = 102;
    public static final int RT_SELL                         = 103;
    public static final int RT_SELL_REFUND                  = 104;
    public static final int RT_BUY                          = 105;
    public static final int RT_BUY_REFUND                   = 106;
    public static final int RT_SELL_CORRECTION              = 107;
    public static final int RT_SELL_REFUND_CORRECTION       = 108;
    public static final int RT_BUY_CORRECTION               = 109;
    public static final int RT_BUY_REFUND_CORRECTION        = 110;

    /**
     * This is a second, shorter numbering that also starts at 100. FPTR_RT_BUY is 102 while RT_BUY
     * is 105, and 101 is RT_CASH_IN in one group but FPTR_RT_REFUND_CORRECTION in the other. A
     * value therefore only has meaning together with the group it came from.
     */
    public static final int FPTR_RT_SALES_CORRECTION               = 100;
    public static final int FPTR_RT_REFUND_CORRECTION              = 101;
    public static final int FPTR_RT_BUY                            = 102;
    public static final int FPTR_RT_BUY_REFUND                     = 103;
    public static final int FPTR_RT_BUY_CORRECTION                 = 104;
    public static final int FPTR_RT_BUY_REFUND_CORRECTION          = 105;

    /**
     * Item kinds are numbered from 1, so 0 is not one of them.
     */
    public static final int ITEM_TEXT = 1;
    public static final int ITEM_BARCODE = 2;
    public static final int ITEM_POSITION = 3;

    /**
     * Alignment is given as lower-case text rather than as an int code, so it is compared as a
     * string.
     */
    public static final String ALIGNMENT_LEFT = "left";
    public static final String ALIGNMENT_CENTER = "center";
    public static final String ALIGNMENT_RIGHT = "right";

    /**
     * This is 100 again, the same value as FPTR_RT_SALES_CORRECTION and RT_NONFISCAL, so it can't
     * be told from them by value alone.
     */
    // Свойство для получения состояния ККТ
    public static final int FPTR_RT_ACCOUNTING_STATE    = 100;

    // Сброс итогов.
    public static final int RN_SHIFT = 0;
    // Сброс документа.
    public static final int RN_DOC = 1;

    /**
     * Value-type tags run from 0 to 4 in the order int, string, double, byte array, date-time.
     * Here 0 is a real type, not an unset marker.
     */
    public static final int ATTRIBUTE_TYPE_INT = 0;
    public static final int ATTRIBUTE_TYPE_STRING = 1;
    public static final int ATTRIBUTE_TYPE_DOUBLE = 2;
    public static final int ATTRIBUTE_TYPE_BYTEARRAY = 3;
    public static final int ATTRIBUTE_TYPE_DATETIME = 4;

    /**
     * Receipt-level parameter ids start at 1. Ids 7 to 17 have the same numbers and names as the
     * ITEM_PARAM_* group below; for example, 8 is the supplier phone in both. An id alone
     * therefore does not say whether it targets the receipt or an item.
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
    public static final int RECEIPT_PARAM_USER_ATTRIBUTE_NAME = 18;
    public static final int RECEIPT_PARAM_USER_ATTRIBUTE_VALUE = 19;
    /**
     * The older names of ids 18 and 19.
     */
    public static final int RECEIPT_PARAM_ADDITION_ATTRIBUTE_NAME = RECEIPT_PARAM_USER_ATTRIBUTE_NAME;
    public static final int RECEIPT_PARAM_ADDITION_ATTRIBUTE_VALUE = RECEIPT_PARAM_USER_ATTRIBUTE_VALUE;

    /**
     * The correction ids 20 to 23 follow straight after the user-attribute pair at 18 and 19.
     */
    public static final int RECEIPT_PARAM_CORRECTION_TYPE = 20;
    public static final int RECEIPT_PARAM_CORRECTION_BASE_NAME = 21;
    public static final int RECEIPT_PARAM_CORRECTION_BASE_DATE = 22;
    public static final int RECEIPT_PARAM_CORRECTION_BASE_NUMBER = 23;

    /**
     * This value, 24, is separate from RECEIPT_PARAM_USER_ATTRIBUTE_VALUE at 19. It also differs
     * from ITEM_PARAM_ADDITIONAL_ATTRIBUTE_VALUE, which is 19 in the item group.
     */
    public static final int RECEIPT_PARAM_ADDITIONAL_ATTRIBUTE_VALUE = 24;

    public static final int RECEIPT_PARAM_MACHINE_NUMBER = 25;
    public static final int RECEIPT_PARAM_PAYMENTS_ADDRESS = 26;

    /**
     * Industry info has the id 27 in both this group and the item group.
     */
    public static final int RECEIPT_PARAM_INDUSTRY_INFO = 27;

    /**
     * Numbering jumps from 27 to 31 here, so no receipt parameter constant has an id of 28 to 30.
     * The three operation-info ids are consecutive.
     */
    public static final int RECEIPT_PARAM_OPERATION_INFO_ID = 31;
    public static final int RECEIPT_PARAM_OPERATION_INFO_DATA = 32;
    public static final int RECEIPT_PARAM_OPERATION_INFO_DATETIME = 33;

    /**
     * There are seventeen product-code ids, from 34 to 50, one per constant in declaration order.
     * AUTO and UNDEFINED come first, at 34 and 35, before the specific code kinds.
     */
    public static final int RECEIPT_PARAM_PRODUCT_CODE_AUTO = 34;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_UNDEFINED = 35;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_EAN8 = 36;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_EAN13 = 37;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_ITF14 = 38;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_GS10 = 39;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_GS1M = 40;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_SHORT = 41;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_FURS = 42;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_EGAIS20 = 43;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_EGAIS30 = 44;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_F1 = 45;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_F2 = 46;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_F3 = 47;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_F4 = 48;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_F5 = 49;
    public static final int RECEIPT_PARAM_PRODUCT_CODE_F6 = 50;

    /**
     * The client detail ids continue the receipt numbering from 51 to 55, directly after the last
     * product-code id at 50.
     */
    public static final int RECEIPT_PARAM_CLIENT_BIRTH_DATE = 51;
    public static final int RECEIPT_PARAM_CLIENT_CITIZENSHIP = 52;
    public static final int RECEIPT_PARAM_CLIENT_IDENTITY_DOC_CODE = 53;
    public static final int RECEIPT_PARAM_CLIENT_IDENTITY_DOC_DATA = 54;
    public static final int RECEIPT_PARAM_CLIENT_ADDRESS = 55;

    //Pos
    public static final int ITEM_PARAM_NOMENCLATURE = 1;
    /**
     * Item parameter ids restart at 1, independent of the receipt ids above, so the same number
     * can appear in both groups.
     */
    public static final int ITEM_PARAM_MEASUREMENT_UNIT = 2;
    //FS
    public static final int ITEM_PARAM_PAYMENT_OBJECT = 3;
    public static final int ITEM_PARAM_PAYMENT_METHOD = 4;
    public static final int ITEM_PARAM_EXCISE = 5;
    public static final int ITEM_PARAM_COUNTRY_CODE = 6;

    /**
     * From 18 onward the item ids diverge from the receipt ids with the same number. For example,
     * 18 is the customs declaration here but the user attribute name on a receipt.
     */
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
    public static final int ITEM_PARAM_CUSTOMS_DECLARATION = 18;

    public static final int ITEM_PARAM_ADDITIONAL_ATTRIBUTE_VALUE = 19;

    /**
     * Marking ids 20 to 26 form one consecutive run. MARKING_TYPE_FFD_1_2 is its own id, 22, not a
     * value of MARKING_TYPE at 21.
     */
    public static final int ITEM_PARAM_MARKING_CODE = 20;
    public static final int ITEM_PARAM_MARKING_TYPE = 21;
    public static final int ITEM_PARAM_MARKING_TYPE_FFD_1_2 = 22;
    public static final int ITEM_PARAM_MARKING_PROCESSING_MODE = 23;
    public static final int ITEM_PARAM_MARKING_STATUS = 24;
    public static final int ITEM_PARAM_MARKING_VALIDATION_RESULT = 25;
    public static final int ITEM_PARAM_MARKING_FRACTIONAL_QUANTITY = 26;

    public static final int ITEM_PARAM_INDUSTRY_INFO = 27;

    /**
     * ITEM_FORMAT_n holds n minus 1, so ITEM_FORMAT_1 is 0 and ITEM_FORMAT_5 is 4. A format
     * counted from 1 becomes its stored value by subtracting one.
     */
    public static final int ITEM_FORMAT_1 = 0;
    public static final int ITEM_FORMAT_2 = 1;
    public static final int ITEM_FORMAT_3 = 2;
    public static final int ITEM_FORMAT_4 = 3;
    public static final int ITEM_FORMAT_5 = 4;

    /**
     * Cache modes run from 0 to 3, and 0 is CACHE_REC_MESSAGE_NONE. A zero value, such as an unset
     * int field, therefore selects the mode named NONE.
     */
    public static final int CACHE_REC_MESSAGE_NONE = 0;
    public static final int CACHE_REC_MESSAGE_REC_END = 1;
    public static final int CACHE_REC_MESSAGE_REC_TOTAL = 2;
    public static final int CACHE_REC_MESSAGE_REC_START = 3;

    /**
     * Print-suppression kinds run from 0 to 3. Here 0 is NO_PRINT_RECEIPT, a real kind rather than
     * an off value, so a zero in this group selects the receipt.
     */
    public static final int NO_PRINT_RECEIPT = 0;
    public static final int NO_PRINT_OPEN_SHIFT = 1;
    public static final int NO_PRINT_CLOSE_SHIFT = 2;
    public static final int NO_PRINT_CASH_INCOME_OUTCOME = 3;
}
