/*
 * Main-thread handler for the device information screen. Message 3 loads the device header image
 * into the picture view with Glide, using the activity's request options. Message 0 ends a save
 * started by InformationSaveRunnable: it closes the loading dialog and reports the outcome. The
 * busy flag, written by that runnable, holds the save result, where true means saved.
 */
package com.garvebex.la.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.account.auth.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.garvebex.la.R;

class InformationHandler extends Handler {
    final InformationActivity informationActivity;

    /**
     * Creates a new instance of InformationHandler.
     */
    InformationHandler(InformationActivity activity) {
        informationActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case 3:
                RequestBuilder<Drawable> builder =
                        Glide.with(informationActivity).load(informationActivity.device.headerUrl);
                builder.apply(informationActivity.requestOptions);
                builder.into(informationActivity.pictureView);
                break;
            case 0:
                if (informationActivity.loadingDialog != null && informationActivity.loadingDialog.isShowing()) {
                    informationActivity.loadingDialog.dismiss();
                }
                // On failure the edit view is hidden and name and description are reset from the
                // device object, which a failed save leaves unchanged, so the user's edits are
                // discarded. On success the device already holds the new values.
                if (!informationActivity.busy) {
                    informationActivity.editView.setVisibility(View.GONE);
                    CommonUtils.showSingleToast(informationActivity, R.string.modify_fail);
                    informationActivity.deviceName = informationActivity.device.name;
                    informationActivity.deviceDescription = informationActivity.device.description;
                    informationActivity.nameEdit.setText(informationActivity.deviceName);
                    informationActivity.descriptionEdit.setText(informationActivity.deviceDescription);
                } else {
                    CommonUtils.showSingleToast(informationActivity, R.string.modify_success);
                }
                break;
        }
    }
}
