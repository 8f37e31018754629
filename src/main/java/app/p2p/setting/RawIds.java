/*
 * Two named int ids; online_msg gets its value in the static block.
 */
package app.p2p.setting;

public final class RawIds {

    public static final int beep = 0x7f0e0000;
    public static final int online_msg;

    static {
        online_msg = 0x7f0e0002;
    }

}
