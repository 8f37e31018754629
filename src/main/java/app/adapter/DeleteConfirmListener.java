/*
 * Runs when the dialog opened by DeleteLongClickListener is answered, and reads the contact,
 * adapter and position from that listener. The dialog is dismissed for any answer, and only
 * confirmState 1 deletes.
 */
package app.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import app.account.auth.CommonUtils;
import app.p2p.setting.SleepUtils;

import com.garvebex.la.ui.view.ConfirmDialog;
import com.landalia.global.AppBroadcaster;
import com.landalia.global.ContactStore;
import com.landalia.global.NpcCommon;

import java.io.File;

/**
 * Confirm callback for the long-press delete dialog.
 */
class DeleteConfirmListener implements ConfirmDialog.DialogClickListener {
    private final DeleteLongClickListener parent;

    DeleteConfirmListener(DeleteLongClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDialogClick(int confirmState, DialogInterface dialog) {
        dialog.dismiss();
        if (confirmState == 1) {
            CommonUtils.updateCameraList(parent.contact, false);
            // The contact is removed from the camera list and from ContactStore, which gets the
            // adapter's handler. Then its folder under the current session key's directory is
            // deleted.
            ContactStore.getInstance().deleteContact(parent.contact, parent.adapter.handler);
            SleepUtils.deleteFile(new File("/sdcard/yoosee/" + NpcCommon.sessionKey + "/"
                    + parent.contact.contactId));
            // DELETE_DEVICE_ALL is broadcast only when the deleted row was at position 0 and the
            // store is now empty, that is, when the only remaining contact was removed.
            if (parent.position == 0 && ContactStore.getInstance().getContactCount() == 0) {
                Intent deleteAllIntent = new Intent();
                deleteAllIntent.setAction("com.yoosee.DELETE_DEVICE_ALL");
                AppBroadcaster.sendBroadcast(parent.adapter.context, deleteAllIntent);
            }
        }
    }
}
