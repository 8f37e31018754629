/*
 * Confirm action of the device-exists dialog. It passes the matched contact to
 * CommonUtils.updateCameraList with true, then finishes the add-camera screen reached through the
 * parent focus listener.
 */
package com.garvebex.la.ui;

import app.account.auth.CommonUtils;

import com.landalia.data.Contact;
import com.landalia.view.DialogManager;

class ExistingDeviceConfirmListener implements DialogManager.OnConfirmCallback {
    final CameraAddFocusListener parentListener;
    final Contact contact;

    /**
     * Creates a new instance of ExistingDeviceConfirmListener.
     */
    ExistingDeviceConfirmListener(CameraAddFocusListener listener, Contact contactItem) {
        parentListener = listener;
        contact = contactItem;
    }

    @Override
    public void onConfirm() {
        CommonUtils.updateCameraList(contact, true);
        parentListener.cameraAddActivity.finish();
    }
}
