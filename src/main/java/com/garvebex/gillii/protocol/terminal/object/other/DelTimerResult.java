/*
 * ServerResult carrying a TimerTask as schedinfo. The two-argument constructor fills both fields;
 * the empty one leaves them at their defaults.
 */
package com.garvebex.gillii.protocol.terminal.object.other;

import com.garvebex.gillii.protocol.terminal.object.TimerTask;

public class DelTimerResult extends ServerResult {
    public TimerTask schedinfo;

    public DelTimerResult() {

    }

    public DelTimerResult(boolean result, TimerTask schedinfo) {
        this.schedinfo = schedinfo;
        this.result = result;
    }
}
