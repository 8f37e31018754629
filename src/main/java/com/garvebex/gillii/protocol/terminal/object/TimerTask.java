package com.garvebex.gillii.protocol.terminal.object;

/**
 * @ 描述 定时任务类
 */


public class TimerTask extends JSONObject {

    /**
     * Always ends by throwing NullPointerException instead of returning text.
     */
    @Override
    public String toString() {
        throw null;
    }

}
