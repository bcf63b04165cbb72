/*
 * STAND-IN for the fiscal register's native driver interface (a device, not rebuilt here).
 * It declares only the members that this project calls. See README, "Stand-ins".
 */
package ru.obvonex.drivers10.fptr;

public interface IFptr {
    /** The type of fiscal storage data that fnQueryData reads. */
    int PARAM_FN_DATA_TYPE = 65622;
    /** fnQueryData's answer for FN_DATA_FFD_VERSIONS: the FFD version, e.g. 120 for 1.2. */
    int PARAM_FFD_VERSION = 65627;
    /** The JSON task for processJson, and its reply afterwards. */
    int PARAM_JSON_DATA = 65645;
    /** The setting whose values utilMapping lists, and the JSON list it leaves. */
    int PARAM_MAPPING_KEY = 65652;
    int PARAM_MAPPING_VALUE = 65653;

    int FN_DATA_FFD_VERSIONS = 7;

    int OK = 0;
    int ERROR = -1;

    int setSettings(String settings);
    String getSettings();

    int open();
    int close();
    boolean isOpened();
    void destroy();

    void setParam(int paramId, long value);
    void setParam(int paramId, String value);
    long getParamInt(int paramId);
    String getParamString(int paramId);

    int fnQueryData();
    int processJson();
    int utilMapping();

    int errorCode();
    String errorDescription();
}
