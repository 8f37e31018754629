package com.garvebex.la.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands one preview frame to the handler set last; CameraManager sets it for every frame it asks
 * for.
 */
@SuppressWarnings("deprecation")
final class PreviewCallback implements Camera.PreviewCallback {

    private Handler handler;
    private int what;

    void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (handler != null) {
            Message message = handler.obtainMessage(what, size.width, size.height, data);
            message.sendToTarget();
            handler = null;
        }
    }
}
