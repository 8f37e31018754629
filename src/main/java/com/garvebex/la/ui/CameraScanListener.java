/*
 * Reacts to a tap on an input field's right drawable by starting the capture screen for a result
 * once camera permission is held, and otherwise asking for that permission.
 */
package com.garvebex.la.ui;

import android.content.Intent;
import android.widget.EditText;

import com.garvebex.la.R;
import com.garvebex.la.ui.utils.EditTextDrawableRight;

import pub.devrel.easypermissions.EasyPermissions;

/********
 * @Description:打开摄像头的监听事件
 */
class CameraScanListener implements EditTextDrawableRight.OnRightDrawableClickListener {

    private final AddDeviceActivity activity;

    CameraScanListener(AddDeviceActivity addDeviceActivity) {
        activity = addDeviceActivity;
    }

    @Override
    public void onClick(EditText target) {
        if (EasyPermissions.hasPermissions(activity, "android.permission.CAMERA")) {
            Intent addDevice = new Intent(activity, CaptureActivity.class);
            // Request code 12 is what the add-device activity has to match in its result callback
            // to read the scan.
            activity.startActivityForResult(addDevice, 12);
        } else {
            String rationale = activity.getString(R.string.camera_granted_hint);
            EasyPermissions.requestPermissions(activity, rationale, 1, new String[]{"android.permission.CAMERA"});
        }
    }
}
