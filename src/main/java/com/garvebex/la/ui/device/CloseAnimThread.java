/*
 * Background thread that collapses one item. It steps a height from the expand dimension down to
 * zero and posts each step to the fragment's handler as message 17. It then posts message 18,
 * clears the item's animating flag and puts CloseClickListener back on the item.
 */
package com.garvebex.la.ui.device;

import android.os.Message;

import app.p2p.setting.SleepUtils;

import com.garvebex.la.R;

class CloseAnimThread extends Thread {
    final int index;
    final DefenceFragment owner;

    CloseAnimThread(DefenceFragment ownerIn, int indexIn) {
        this.owner = ownerIn;
        this.index = indexIn;
    }

    public void run() {
        int expandHeight = (int) this.owner.context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
        // The height drops 20 px every 20 ms and is clamped at zero; for example, 90 posts 70, 50,
        // 30, 10 and 0, which is five messages.
        while (expandHeight > 0) {
            expandHeight -= 20;
            if (expandHeight <= 0) {
                expandHeight = 0;
            }
            Message obtain = new Message();
            obtain.what = 17;
            obtain.arg1 = this.index;
            obtain.arg2 = expandHeight;
            this.owner.handler.sendMessage(obtain);
            SleepUtils.sleep(20L);
        }
        Message obtain2 = new Message();
        obtain2.what = 18;
        obtain2.arg1 = this.index;
        this.owner.handler.sendMessage(obtain2);
        // The animating flag is cleared only after the final message has been queued.
        this.owner.setAnimating(this.index, false);
        this.owner.getItemLayout(this.index).setOnClickListener(new CloseClickListener(this));
    }
}
