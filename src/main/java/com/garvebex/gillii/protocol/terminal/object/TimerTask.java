package com.garvebex.gillii.protocol.terminal.object;

/**
 * @ 描述 定时任务类
 */


public class TimerTask extends JSONObject {

    /**
     * Returns the text form of this task.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
