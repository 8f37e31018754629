/*
 * Shows the generated QR bitmap. It returns at once if the activity is finishing or destroyed,
 * where a Glide load would fail. Otherwise it dismisses the loading dialog and loads qrBitmap into
 * the image view, or shows a toast when the bitmap is null.
 */
package com.garvebex.la.ui;

import app.account.auth.CommonUtils;

import com.bumptech.glide.Glide;

class QrCodeRunnable implements Runnable {
    final QrCodeGenerateTask holder;

    QrCodeRunnable(QrCodeGenerateTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.qrActivity.isFinishing() || holder.qrActivity.isDestroyed()) {
            return;
        }
        if (holder.qrActivity.loadingDialog != null) {
            holder.qrActivity.loadingDialog.dismiss();
        }
        if (holder.qrActivity.qrBitmap != null) {
            Glide.with(holder.qrActivity).load(holder.qrActivity.qrBitmap).into(holder.qrActivity.qrImageView);
        } else {
            CommonUtils.showSingleToast(holder.qrActivity, "二维码创建失败");
        }
    }
}
