/*
 * Relays BleScanner events to the device list. On the main thread a new device is shown at once;
 * calls from other threads are posted to the fragment's handler as message 10 with the position in
 * arg1. The end of a scan always posts message 11.
 */
package com.garvebex.la.ui.device;

import android.os.Looper;
import android.os.Message;

import app.ble.gatt.BleScanner;

/**
 * 适配器监听
 */
class AdapterListener implements BleScanner.ScanListener{
    final DeviceListFragment fragment;

    AdapterListener(DeviceListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onDeviceAdded(int pos) {
        // 在主线程时直接刷新，否则交给handler处理
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            // A negative position means no single row is known, so the whole list is redrawn.
            if(pos<0){
                fragment.deviceAdapter.notifyDataSetChanged();
            }else{
                fragment.deviceAdapter.notifyItemInserted(pos);
            }
        }else{
            Message msg = fragment.handler.obtainMessage(10);
            msg.arg1 = pos;
            msg.sendToTarget();
        }
    }

    @Override
    public void onScanFinished() {
        fragment.handler.sendEmptyMessage(11);
    }
}
