/*
 * Runs on DecodeThread's looper: each decode message carries a camera frame, which is rotated a
 * quarter turn, wrapped as a luminance bitmap and given to a ZXing MultiFormatReader; success or
 * failure is posted back to the CaptureActivity's handler, and a quit message stops the looper.
 */
package com.garvebex.la.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.garvebex.la.R;
import com.garvebex.la.ui.CaptureActivity;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

    private static final String tag = "h";

    private final MultiFormatReader reader;
    private final CaptureActivity activity;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        reader = new MultiFormatReader();
        reader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                // The message's arg1 and arg2 are taken as the frame's width and height.
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                Looper.myLooper().quit();
                break;
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Rotate the frame by 90 degrees
        byte[] rotatedData = new byte[data.length];
        // Pixel (x, y) of the width-wide source lands at row x, column height-1-y of a height-wide
        // frame, a clockwise turn; with width 4 and height 2, source index 0 goes to index 1. Only
        // width*height bytes are moved; any bytes beyond that stay zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }

        long start = System.currentTimeMillis();
        Result rawResult = null;
        // Width and height are passed swapped because the frame is now rotated.
        YuvLuminanceSource source = CameraManager.getInstance().buildLuminanceSource(rotatedData, height, width);
        BinaryBitmap bitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        try {
            rawResult = reader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Resetting in finally clears the reader's state whether or not decoding threw.
            reader.reset();
        }
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(tag, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The bitmap is rendered from the rotated source and attached under the key
            // barcode_bitmap.
            bundle.putParcelable("barcode_bitmap", source.toBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
