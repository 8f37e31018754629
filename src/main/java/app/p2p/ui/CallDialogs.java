package app.p2p.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialogs of the call screens.
 */
public class CallDialogs {

    public interface OnCallEndListener {
        void onCallEnd();
    }

    /**
     * Asks whether to end the current call; confirming hands over to the listener.
     */
    public static AlertDialog showEndCallDialog(Context context, final OnCallEndListener listener) {
        return new AlertDialog.Builder(context)
                .setMessage("确定结束当前连接？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCallEnd();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
