/*
 * When the device-ID field loses focus, checks whether the entered ID belongs to an already saved
 * contact. On the first match it shows a confirm dialog. Confirming hands that contact to
 * ExistingDeviceConfirmListener, which adds it and closes the add screen. An empty ID or an ID not
 * in the list shows nothing.
 */
package com.garvebex.la.ui;

import android.view.View;

import com.garvebex.la.R;
import com.landalia.data.Contact;
import com.landalia.global.ContactStore;
import com.landalia.view.DialogManager;

import java.util.List;

class CameraAddFocusListener implements View.OnFocusChangeListener {
    final CameraAddActivity cameraAddActivity;

    /**
     * Creates a new instance of CameraAddFocusListener.
     */
    CameraAddFocusListener(CameraAddActivity activity) {
        cameraAddActivity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only the focus-lost edge runs the check, so typing in the field causes no lookups.
        if (!hasFocus) {
            String contactId = cameraAddActivity.deviceIdInput.getText().toString();
            if (!contactId.isEmpty()) {
                List<Contact> medetailList = ContactStore.getInstance().getContacts();
                // The size is read once before the loop, so the contact list must not change
                // during the scan.
                for (int i = 0, medetailListSize = medetailList.size(); i < medetailListSize; i++) {
                    // Matching is exact, case-sensitive string equality against each contact's
                    // contactId.
                    if (contactId.equals(medetailList.get(i).contactId)) {
                        Contact contact = medetailList.get(i);
                        DialogManager dialogManager = new DialogManager(cameraAddActivity.context,
                                "\u8bbe\u5907\u5df2\u5b58\u5728",
                                "\u672c\u5730\u5df2\u4fdd\u5b58\u6b64\u8bbe\u5907\u4fe1\u606f\uff0c\u76f4\u63a5\u6dfb\u52a0\uff1f",
                                cameraAddActivity.context.getResources().getString(R.string.ok),
                                cameraAddActivity.context.getResources().getString(R.string.cancel));
                        dialogManager.setConfirmCallback(new ExistingDeviceConfirmListener(this, contact));
                        dialogManager.showByType();
                        // Stopping at the first match means duplicate IDs in the list still
                        // produce only one dialog.
                        break;
                    }
                }
            }
        }
    }
}
