/*
 * Shows a contact's avatar decoded from a file whose path depends on the session and contact. The
 * image is then rounded, either with a given resource or by a corner radius based on its width. If
 * any step throws, the catch branch loads the bundled header icon and applies the same rounding.
 */
package com.garvebex.la.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import base.common.utils.BitmapUtils;

import com.garvebex.la.R;
import com.landalia.global.NpcCommon;

import java.io.File;

public class HeaderView extends ImageView {
    Bitmap avatarBitmap;
    private Context context;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void loadAvatar(String contact, boolean isDevice) {
        // -1 stands for no shape resource and selects the corner-rounding branch below.
        loadAvatar(contact, isDevice, -1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void loadAvatar(String contact, boolean isDevice, int resID) {
        try {
            // The path depends on NpcCommon.sessionKey, so each logged-in user reads separate avatar
            // files.
            File imagePath = new File("/sdcard/screenshot/tempHead/" + NpcCommon.sessionKey + "/" + contact + ".jpg");
            avatarBitmap = BitmapUtils.decodeFile(imagePath, 200, 200);
            if (resID != -1) {
                avatarBitmap = BitmapUtils.toRoundBitmap(context, avatarBitmap, 5.0F, resID);
            } else {
                // If the decoded bitmap is null, getWidth throws and the catch branch shows the
                // default icon.
                avatarBitmap = BitmapUtils.toRoundCorner(avatarBitmap, BitmapUtils.getCornerRadius(avatarBitmap.getWidth()));
            }
            setImageBitmap(avatarBitmap);
        } catch (Exception e) {
            // The fallback gets the same rounding as a decoded avatar. An exception thrown inside
            // this block is not caught here and reaches the caller.
            avatarBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.header_icon);
            if (resID != -1) {
                avatarBitmap = BitmapUtils.toRoundBitmap(context, avatarBitmap, 5.0F, resID);
            } else {
                avatarBitmap = BitmapUtils.toRoundCorner(avatarBitmap, BitmapUtils.getCornerRadius(avatarBitmap.getWidth()));
            }
            setImageBitmap(avatarBitmap);
        }
    }
}
