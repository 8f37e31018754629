/*
 * Runs when a system message delete is confirmed: it deletes the message picked by the long-click
 * listener, then sends two broadcasts through AppBroadcaster, first the delete-refresh action and
 * then the received-system-message action.
 */
package app.adapter;

import android.content.Intent;

import com.landalia.data.DataManager;
import com.landalia.global.AppBroadcaster;
import com.landalia.view.DialogManager;

/**
 * 长按删除确认点击事件的第二层嵌套监听器
 */
class DeleteConfirmListener2 implements DialogManager.OnConfirmCallback {

    final SysMsgLongClickListener host;

    DeleteConfirmListener2(SysMsgLongClickListener host) {
        this.host = host;
    }

    @Override
    public void onConfirm() {
        // The id comes from the message captured when the long-click listener was created for that
        // row.
        DataManager.deleteSysMessage(
                host.outer.context,
                host.item.id
        );
        Intent it = new Intent();
        it.setAction("com.landalia.DELETE_REFESH");
        AppBroadcaster.sendBroadcast(host.outer.context, it);
        it = new Intent();
        it.setAction("com.yoosee.RECEIVE_SYS_MSG");
        AppBroadcaster.sendBroadcast(
                host.outer.context,
                it
        );
    }
}
