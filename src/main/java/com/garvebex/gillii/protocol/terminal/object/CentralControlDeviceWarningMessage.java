/*
 * Describes a central controller warning as a timestamp plus a numeric code, and renders the code
 * as a display message.
 */
package com.garvebex.gillii.protocol.terminal.object;

public class CentralControlDeviceWarningMessage extends JSONObject {

    public String timestamp;

    //1:土壤湿度值偏低
    //2:设备掉线
    //3:水箱液位偏低
    //4:电池电量偏低
    //5:空气温度偏高
    public int warningMsg;

    @Override
    public String toString() {
        // Codes 1 to 5 map to the messages listed above; any other code, such as 0 or 6, leaves
        // warning null and yields an empty string.
        String warning = null;
        switch (warningMsg) {
            case 1:
                warning = "土壤湿度值偏低";
                break;
            case 2:
                warning = "设备掉线";
                break;
            case 3:
                warning = "水箱液位偏低 ";
                break;
            case 4:
                warning = "电池电量偏低";
                break;
            case 5:
                warning = "空气温度偏高";
                break;
        }
        return warning == null ? "" : warning;
    }
}
