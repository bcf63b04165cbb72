/*
 * Device option whose string value is the address field itself. getValueAsString and
 * setValueAsString share that field with the typed accessors; it starts as "" rather than null,
 * and no format is checked here.
 */
package ru.obvonex.drivers10.fptr.settings;

/**
 * The device row: the address of the device on the chosen port, shown as "address:port" for TCP
 * and "file:baud rate" for COM.
 */
public class OptionItemDevice extends OptionItem {

    private String deviceAddr = "";

    public OptionItemDevice(String name, String text, String hint) {
        super(name, text, hint);
        type = itemType.itDevice;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    @Override
    public String getValueAsString() {
        return deviceAddr;
    }

    @Override
    public void setValueAsString(String value) {
        this.deviceAddr = value;
    }
}
