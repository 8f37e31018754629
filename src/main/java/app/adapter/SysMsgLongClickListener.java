/*
 * Long-click handler for a system message row that shows a delete confirmation dialog with
 * localized title, message and button texts, and hands confirmation to DeleteConfirmListener2.
 */
package app.adapter;

import android.util.Log;
import android.view.View;

import com.garvebex.la.R;
import com.landalia.data.SysMessage;
import com.landalia.view.DialogManager;

/**
 * 系统消息列表项长按事件的嵌套监听器
 */
class SysMsgLongClickListener implements View.OnLongClickListener {

    /**
     * The message captured at bind time; the confirm listener reads its id through this field.
     */
    final SysMessage item;
    final SysMsgAdapter outer;

    SysMsgLongClickListener(SysMsgAdapter adapter, SysMessage item) {
        outer = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View v) {
        Log.e("my", "long click");
        DialogManager dm = new DialogManager(
                outer.context,
                outer.context.getResources().getString(R.string.delete_sys_messages),
                outer.context.getResources().getString(R.string.confirm_delete),
                outer.context.getResources().getString(R.string.delete),
                outer.context.getResources().getString(R.string.cancel));
        dm.setConfirmCallback(new DeleteConfirmListener2(this));
        dm.showByType();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
