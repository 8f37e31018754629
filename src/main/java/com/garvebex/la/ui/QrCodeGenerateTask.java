/*
 * Builds a QR code bitmap for the given text with size argument 256, stores it in the activity's
 * qrBitmap, then posts QrCodeRunnable to the UI thread so the bitmap is applied to views there.
 */
package com.garvebex.la.ui;

import app.util.QrCodeUtils;

class QrCodeGenerateTask implements Runnable {
    final QRCodeShowActivity qrActivity;
    final String content;

    /**
     * Creates a new instance of QrCodeGenerateTask.
     */
    QrCodeGenerateTask(QRCodeShowActivity activity, String text) {
        qrActivity = activity;
        content = text;
    }

    @Override
    public void run() {
        qrActivity.qrBitmap = QrCodeUtils.createQrBitmap(content, 256);
        qrActivity.runOnUiThread(new QrCodeRunnable(this));
    }
}
