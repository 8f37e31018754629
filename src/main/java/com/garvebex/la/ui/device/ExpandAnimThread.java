/*
 * Background thread that opens one item. It raises a height from zero to the expand dimension in
 * 20-pixel steps every 20 ms and sends each value to the fragment's handler as message 17 with the
 * item index. It then clears the animating flag and installs ExpandClickListener on the expanded
 * layout.
 */
package com.garvebex.la.ui.device;

import android.os.Message;
import android.widget.RelativeLayout;

import app.p2p.setting.SleepUtils;

import com.garvebex.la.R;

class ExpandAnimThread extends Thread {
    final RelativeLayout expandLayout;
    final int index;
    final DefenceFragment owner;

    ExpandAnimThread(final DefenceFragment ownerIn, final int indexIn, final RelativeLayout expandLayoutIn) {
        this.owner = ownerIn;
        this.index = indexIn;
        this.expandLayout = expandLayoutIn;
    }

    @Override
    public void run() {
        int expandHeight = (int) this.owner.context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
        int currentHeight = 0;
        // The last step is clamped to the target; for example, 90 posts 20, 40, 60, 80 and 90. A
        // target of zero or less posts nothing.
        while (currentHeight < expandHeight) {
            currentHeight += 20;
            if (currentHeight > expandHeight) {
                currentHeight = expandHeight;
            }
            final Message msg = new Message();
            msg.what = 17;
            msg.arg1 = this.index;
            msg.arg2 = currentHeight;
            this.owner.handler.sendMessage(msg);
            SleepUtils.sleep(20L);
        }
        this.owner.setAnimating(this.index, false);
        this.expandLayout.setOnClickListener(new ExpandClickListener(this));
    }

}
