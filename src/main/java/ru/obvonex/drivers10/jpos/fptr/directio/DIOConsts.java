/*
 * Defines the integer command codes that select a directIO request, as plain public static final
 * int constants with no behaviour. The codes fall into three groups: one internal code at 0,
 * compatibility codes from 0x0002 up to 0x00FF (255), and native codes counting up from 0x03E9
 * (1001) to 0x0437 (1079). Two names are aliases that share the value of another constant, so each
 * such pair denotes a single command. Because the values are compile-time constants, code that
 * uses them inlines the numbers, so a changed value here reaches other classes only when they are
 * recompiled.
 */
package ru.obvonex.drivers10.jpos.fptr.directio;

/**
 * Константы DirectIO
 * Command codes for directIO requests. Callers pass these numbers directly, so an existing value
 * must never be renumbered. The compatibility group stays at 255 or below and the native group
 * starts at 1001, so the two ranges never overlap.
 */
public class DIOConsts {
    /* Внутренние команды DIO */
    public static final int DIO_GET_NATIVE_FPTR = 0x0000;

    /* Команды DirectIO для совместимости */
    public static final int DIO_COMPAT_SET_DEPARTMENT = 0x0002;
    /**
     * Read counterpart of DIO_COMPAT_SET_DEPARTMENT: the two take the adjacent codes 2 and 3, and
     * code 1 is left unassigned in this group.
     */
    public static final int DIO_COMPAT_GET_DEPARTMENT = 0x0003;
    public static final int DIO_COMPAT_RUN_COMMAND = 0x0004;
    public static final int DIO_COMPAT_READ_PAYMENT_NAME = 0x0007;
    public static final int DIO_COMPAT_WRITE_PAYMENT_NAME = 0x0008;
    public static final int DIO_COMPAT_NEED_CLOSE_SESSION = 0x0009;
    public static final int DIO_COMPAT_PRINT_BARCODE = 0x000A;
    public static final int DIO_COMPAT_LOAD_LOGO = 0x000E;
    public static final int DIO_COMPAT_PRINT_LINE = 0x0010;
    public static final int DIO_COMPAT_PRINT_STRING = 0x0013;
    public static final int DIO_COMPAT_WRITE_TABLES = 0x0014;
    public static final int DIO_COMPAT_READ_SERIAL = 0x0016;
    public static final int DIO_COMPAT_OPEN_DRAWER = 0x0018;
    public static final int DIO_COMPAT_READ_DRAWER_STATE = 0x0019;
    public static final int DIO_COMPAT_GET_CASH_REGISTER = 0x001B;
    public static final int DIO_COMPAT_GET_OPER_REGISTER = 0x001C;
    public static final int DIO_COMPAT_READ_CASHIER_NAME = 0x002B;
    public static final int DIO_COMPAT_WRITE_CASHIER_NAME = 0x002C;
    public static final int DIO_COMPAT_CUT_PAPER = 0x002D;
    /**
     * 0x0032 is 50; from here to 0x003F (63) the compatibility codes run without gaps, one per
     * constant.
     */
    public static final int DIO_COMPAT_GET_REGISTER = 0x0032;
    public static final int DIO_COMPAT_WRITE_FISCAL_PROPERTY = 0x0033;
    public static final int DIO_COMPAT_SET_NO_PRINT_CHECK = 0x0034;
    public static final int DIO_COMPAT_PRINT_RECEIPT_BY_NUMBER = 0x0035;
    public static final int DIO_COMPAT_PRINT_HEADER = 0x0036;
    public static final int DIO_COMPAT_PRINT_FOOTER = 0x0037;
    public static final int DIO_COMPAT_WRITE_USER_PROPERTY = 0x0038;
    public static final int DIO_COMPAT_GET_GET_LAST_DRIVER_ERROR = 0x0039;
    public static final int DIO_COMPAT_PRINT_COPY = 0x003A;
    public static final int DIO_COMPAT_ADD_POSITION_FISCAL_PROPERTY = 0x003B;
    public static final int DIO_COMPAT_ADD_COMPLEX_POSITION_FISCAL_PROPERTY = 0x003C;
    /**
     * A separate code, 61, from DIO_COMPAT_WRITE_FISCAL_PROPERTY (51); both stay defined, so a
     * caller picks one by number.
     */
    public static final int DIO_COMPAT_WRITE_FISCAL_PROPERTY_NEW = 0x003D;
    public static final int DIO_COMPAT_WRITE_COMPLEX_FISCAL_PROPERTY = 0x003E;
    public static final int DIO_COMPAT_PRINT_COMPLEX_DATA = 0x003F;
    /**
     * The compatibility information requests start at 0x0064 (100) and run in order, one per
     * constant, to 0x006F (111).
     */
    public static final int DIO_COMPAT_GET_ECR_INFO = 0x0064;
    public static final int DIO_COMPAT_GET_FN_INFO = 0x0065;
    public static final int DIO_COMPAT_GET_LAST_DOCUMENT_INFO = 0x0066;
    public static final int DIO_COMPAT_GET_OFD_TICKET = 0x0067;
    public static final int DIO_COMPAT_GET_OFD_TICKETS_LIST = 0x0068;
    public static final int DIO_COMPAT_GET_DOCUMENT_INFO = 0x0069;
    public static final int DIO_COMPAT_GET_LAST_DOCUMENT_INFO_EX = 0x006A;
    public static final int DIO_COMPAT_READ_DATE_TIME = 0x006B;
    public static final int DIO_COMPAT_WRITE_DATE_TIME = 0x006C;
    public static final int DIO_COMPAT_READ_STRING_PARAMETER = 0x006D;
    public static final int DIO_COMPAT_READ_NUMBER_PARAMETER = 0x006E;
    public static final int DIO_COMPAT_GET_REG_ATTRIBUTE = 0x006F;
    /**
     * Three consecutive codes, 120 to 122, one per marking kind; the native group has its own
     * marking codes at 0x0405 to 0x0407 (1029 to 1031), so the two sets never share a value.
     */
    public static final int DIO_COMPAT_SET_TOBACCO_MARKING = 0x0078;
    public static final int DIO_COMPAT_SET_MEDICINES_MARKING = 0x0079;
    public static final int DIO_COMPAT_SET_FURS_MARKING = 0x007A;
    /**
     * Highest value in the compatibility group, 255; a compatibility code placed above it would
     * leave the range that the class comment describes.
     */
    public static final int DIO_COMPAT_GET_NATIVE_INTERFACE = 0x00FF;


    /* Команды DirectIO */
    public static final int DIO_PRINT_STRING = 0x03E9;
    /**
     * Native codes count up by one from DIO_PRINT_STRING at 0x03E9 (1001), so this one is 1002.
     */
    public static final int DIO_PRINT_BARCODE = 0x03EA;
    public static final int DIO_OPEN_SHIFT = 0x03EB;
    public static final int DIO_READ_DEVICE_SETTING = 0x03EC;
    public static final int DIO_WRITE_DEVICE_SETTING = 0x03ED;
    public static final int DIO_COMMIT_DEVICE_SETTINGS = 0x03EE;
    public static final int DIO_GET_LAST_DOCUMENT_INFO = 0x03EF;
    public static final int DIO_GET_OFD_TICKET = 0x03F0;
    /**
     * 1009. DIO_NO_PRINT_RECEIPT below is an alias with the same value, so a switch over command
     * codes can use only one of the two names as a case label; listing both is a duplicate-label
     * compile error.
     */
    public static final int DIO_NO_PRINT_RECEIPT_OR_REPORT = 0x03F1;
    /**
     * The older name of DIO_NO_PRINT_RECEIPT_OR_REPORT (1009).
     */
    public static final int DIO_NO_PRINT_RECEIPT = DIO_NO_PRINT_RECEIPT_OR_REPORT;

    /**
     * add receipt tag<br>
     * ItemCode = document type<br>
     * PriceInNumbers = tag number<br>
     * p0 = user set<br>
     * p1 = tag data<br>
     */
    public static final int DIO_ADD_RECEIPT_ATTRIBUTE = 0x03F2;

    /**
     * add item tag<br>
     * Amount = position number<br>
     * ItemCode = document type<br>
     * PriceInNumbers = tag number<br>
     * p0 = user set<br>
     * p1 = tag data<br>
     */
    public static final int DIO_ADD_POSITION_ATTRIBUTE = 0x03F3;
    /**
     * 1012, directly after the two attribute commands at 1010 and 1011.
     */
    public static final int DIO_OPEN_DRAWER = 0x03F4;
    public static final int DIO_GET_DRAWER_STATUS = 0x03F5;
    public static final int DIO_PRINT_DOCUMENT_FROM_FN = 0x03F6;
    public static final int DIO_GET_DATE_TIME = 0x03F7;
    public static final int DIO_SET_DATE_TIME = 0x03F8;
    public static final int DIO_GET_REGISTRATION_ATTRIBUTE = 0x03F9;
    /**
     * 0x03FC is 1020: the codes jump over 1018 and 1019, which are not assigned in this class.
     */
    public static final int DIO_GET_SHIFT_TOTALS = 0x03FC;
    public static final int DIO_GET_OVERALL_TOTALS = 0x03FD;
    /**
     * 1022; the compatibility command DIO_COMPAT_GET_FN_INFO is 101, so requests sent under either
     * number stay distinct.
     */
    public static final int DIO_GET_FN_INFO = 0x03FE;
    public static final int DIO_GET_OFD_EXCHANGE_STATUS = 0x03FF;
    public static final int DIO_GET_FN_VALIDITY = 0x0400;
    /**
     * 1025, also reachable as DIO_ADD_USER_ATTRIBUTE below, so the same switch-label restriction
     * as for 1009 applies.
     */
    public static final int DIO_ADD_TASK_FIELD = 0x0401;
    /**
     * add receipt tag with users vatin<br>
     * ItemCode = document type<br>
     * PriceInNumbers = tag number<br>
     * p0 = user set<br>
     * p1 = tag data<br>
     * The older name of DIO_ADD_TASK_FIELD (1025).
     */
    public static final int DIO_ADD_USER_ATTRIBUTE = DIO_ADD_TASK_FIELD;
    public static final int DIO_ADD_RECEIPT_TAX = 0x0402;
    public static final int DIO_SET_OPERATOR_VATIN = 0x0403;
    /**
     * 0x0405 is 1029; 1028 (0x0404) is not assigned, and from here the codes are consecutive up to
     * the last one, 1079.
     */
    public static final int DIO_ADD_POSITION_MARK_TOBACCO = 0x0405;
    public static final int DIO_ADD_POSITION_MARK_MEDICINES = 0x0406;
    public static final int DIO_ADD_POSITION_MARK_FURS = 0x0407;
    public static final int DIO_GET_RECEIPT_TAXES = 0x0408;
    public static final int DIO_SET_POSITION_TAX_SUM = 0x0409;
    public static final int DIO_SET_RECEIPT_TAX_MODE_18 = 0x040A;
    public static final int DIO_GET_SHIFT_STATUS = 0x040B;
    public static final int DIO_GET_STATUS = 0x040C;
    public static final int DIO_ADD_POSITION_MARK_SHOES = 0x040D;
    public static final int DIO_SET_OPERATOR_NAME = 0x040E;
    public static final int DIO_SET_RAW_MARKING = 0x040F;
    public static final int DIO_SET_MARKING_CODE = 0x0410;
    public static final int DIO_ADD_BARCODE_SIDE_TEXT = 0x0411;
    public static final int DIO_GET_TEMPLATES_VERSION = 0x0412;
    public static final int DIO_LOAD_CONTAINER = 0x0413;
    public static final int DIO_LOAD_TEMPLATES_BIN = 0x0414;
    public static final int DIO_LOAD_LICENSES = 0x0415;
    public static final int DIO_LOAD_LICENSES_FILE = 0x0416;
    public static final int DIO_LOAD_LICENSES_FILE_BUFFER = 0x0417;
    public static final int DIO_GET_LICENSES = 0x0418;
    /**
     * A separate code, 1049, and not an alias of DIO_SET_MARKING_CODE (1040), so the two are
     * distinct commands.
     */
    public static final int DIO_SET_MARKING_CODE_FFD_1_2 = 0x0419;
    public static final int DIO_CLEAR_MARKING_CODES_VALIDATION_BUFFER = 0x041A;
    public static final int DIO_ADD_MARKING_CODE_VALIDATION = 0x041B;
    public static final int DIO_PROCESS_MARKING_CODES_VALIDATION = 0x041C;
    public static final int DIO_GET_MARKING_CODES_VALIDATION_RESULTS = 0x041D;
    public static final int DIO_UPDATE_FNM_KEYS = 0x041E;
    public static final int DIO_ADD_ITEM_SALES_NOTICE = 0x041F;
    public static final int DIO_ADD_RECEIPT_SALES_NOTICE = 0x0420;
    public static final int DIO_ADD_OPERATION_INFO = 0x0421;
    public static final int DIO_BEGIN_MARKING_CODE_VALIDATION = 0x0422;
    public static final int DIO_GET_MARKING_CODE_VALIDATION_STATUS = 0x0423;
    public static final int DIO_CANCEL_MARKING_CODE_VALIDATION = 0x0424;
    public static final int DIO_ACCEPT_MARKING_CODE = 0x0425;
    public static final int DIO_DECLINE_MARKING_CODE = 0x0426;
    public static final int DIO_CLEAR_MARKING_CODE_VALIDATION_RESULT = 0x0427;
    public static final int DIO_ADD_PRODUCT_CODE = 0x0428;
    public static final int DIO_GET_MARKING_MODE_STATUS = 0x0429;
    public static final int DIO_CHECK_MARKING_CODE_VALIDATION_READY = 0x042A;
    public static final int DIO_PING_SERVER_ISM = 0x042B;
    public static final int DIO_GET_ISM_EXCHANGE_STATUS = 0x042C;
    public static final int DIO_GET_CUTTER_AND_PRINTERHEAD_STATUS = 0x042D;
    public static final int DIO_GET_INCORRECT_MARKING_CODE_STATUS = 0x042E;
    public static final int DIO_PROCESS_ADD_MARKS_TO_BUFFER_FN = 0x042F;
    public static final int DIO_GET_RESULT_ADD_MARKS_TO_BUFFER_FN = 0x0430;
    public static final int DIO_GET_FN_DOCUMENT = 0x0431;
    public static final int DIO_GET_LAST_RECEIPT_INFO = 0x0432;
    public static final int DIO_ADD_CUSTOM_PARAMETER = 0x0433;
    public static final int DIO_ADD_PAYMENTS_ADD_INFO = 0x0434;
    public static final int DIO_ADD_SALES_NOTICE = 0x0435;
    public static final int DIO_ADD_ADDITIONAL_ATTRIBUTE = 0x0436;
    /**
     * 1079, the highest code in the class; the next free value after it is 0x0438 (1080).
     */
    public static final int DIO_CHECK_RECEIPT_SIZE = 0x0437;
}
