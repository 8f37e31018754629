package com.garvebex.la.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * Hands one preview frame to the handler set last, with the preview size; CameraManager sets both
 * for every frame it asks for.
 */
@SuppressWarnings("deprecation")
final class PreviewCallback implements Camera.PreviewCallback {

    private Handler handler;
    private int what;
    private Point size;

    void setHandler(Handler handler, int what, Point size) {
        this.handler = handler;
        this.what = what;
        this.size = size;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(what, size.x, size.y, data);
            message.sendToTarget();
            handler = null;
        }
    }
}
