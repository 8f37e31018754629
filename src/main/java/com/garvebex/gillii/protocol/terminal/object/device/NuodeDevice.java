/*
 * Device under type code 0x14 whose extra fields are a boolean, a controlType number and several
 * string values. toString formats each extra field as name:value inside parentheses.
 */
package com.garvebex.gillii.protocol.terminal.object.device;

public class NuodeDevice extends Device {
    public boolean kg;
    public int controlType;
    public String r1;
    public String g1;
    public String b1;
    public String rgb2;
    public String speed;
    public String c1;
    public String w1;
    public String cw2;

    public NuodeDevice() {
        type = 0x14;
    }

    public String toString() {
        String s = new StringBuilder().append("(").append(String.format("controlType:%s", controlType))
                .append(String.format(", kg:%s", kg))
                .append(String.format(", r1:%s", r1))
                .append(String.format(", g1:%s", g1))
                .append(String.format(", b1:%s", b1))
                .append(String.format(", rgb2:%s", rgb2))
                .append(String.format(", speed:%s", speed))
                .append(String.format(", c1:%s", c1))
                .append(String.format(", w1:%s", w1))
                .append(String.format(", cw2:%s", cw2))
                .append(")").toString();
        // The extra part follows the base text with no separator, giving for example
        // "...description:null(controlType:1, kg:false, ...". A null string field prints as "null"
        // through %s.
        return super.toString() + s;
    }
}
