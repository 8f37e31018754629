/*
 * Mailbox between the receiver and waiting callers: each reply is stored under a string key built
 * from its command code, and a waiter claims it by removing it. There is one slot per code, so a
 * newer reply replaces an unclaimed one with the same code; put and clear wake every waiter.
 */
package com.garvebex.app.net;

import android.os.SystemClock;

import com.garvebex.gillii.protocol.terminal.cmd.ServerCommand;
import com.garvebex.gillii.protocol.terminal.other.ProtocolUtil;

import java.util.HashMap;
import java.util.Map;

public class ResponseQueue {

    private Map<String, ServerCommand> cmds;
    private boolean open;
    private String[] keys;

    public ResponseQueue() {
        cmds = new HashMap<String, ServerCommand>();
        open = true;
        keys = new String[]{
                ProtocolUtil.b2S((byte) 0x09),
                ProtocolUtil.b2S((byte) 0xAE),
                ProtocolUtil.b2S((byte) 0x11),
                ProtocolUtil.b2S((byte) 0x78),
        };
    }

    public synchronized void put(byte cmdcode, ServerCommand cmd) {

        String key = String.valueOf(ProtocolUtil.readByte(cmdcode));
        cmds.put(key, cmd);
        notifyAll();
    }

    public synchronized void remove(byte cmdcode) {
        String key = String.valueOf(ProtocolUtil.readByte(cmdcode));
        if (cmds.containsKey(key)) {
            cmds.remove(key);
        }
    }

    public ServerCommand take(byte cmdcode) throws InterruptedException {
        synchronized (this) {
            ServerCommand cmd = null;
            String key = String.valueOf(ProtocolUtil.readByte(cmdcode));

            // Each wake-up, even one caused by another code's reply, uses up one of five 2-second
            // waits, so take returns within about 10 s and yields null if the reply never came.
            for (int i = 0; i < 5; i++) {
                if (cmds.containsKey(key))
                    break;

                else wait(2000);
            }

            cmd = cmds.remove(key);
            return cmd;
        }
    }

    public ServerCommand takeAny() throws InterruptedException {

        synchronized (this) {
            // Waits without a timeout for a reply under keys[0] or keys[1] until clear() closes
            // the queue, then returns null after a 3 second pause.
            while (open) {

                if (cmds.containsKey(keys[0])) return cmds.remove(keys[0]);
                if (cmds.containsKey(keys[1])) return cmds.remove(keys[1]);
                wait();
            }

            SystemClock.sleep(3000);

            return null;
        }
    }

    public synchronized void clear() {
        cmds.clear();
        open = false;
        notifyAll();
    }
}
