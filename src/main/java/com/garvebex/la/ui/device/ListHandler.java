/*
 * Applies posted results to the device list on the handler's thread. msg.what picks the operation,
 * arg1 usually carries a status or a position, and arg2 carries extra data. Failures show a toast,
 * while successes notify the RecyclerView adapter or clear the selection in DeviceListManager.
 * Messages 10 and 11 come from AdapterListener during BLE scans.
 */
package com.garvebex.la.ui.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.account.auth.CommonUtils;
import app.ble.gatt.DeviceListManager;

/**
 * 负责更新视图
 */
class ListHandler extends Handler{
    final DeviceListFragment fragment;

    ListHandler(DeviceListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message except 10 (a scanned device added) ends the pull-to-refresh spinner, so
        // scan results arriving during a refresh leave the spinner running.
        if(fragment.refreshLayout.isRefreshing() && msg.what!=10)
            fragment.refreshLayout.setRefreshing(false);

        switch (msg.what){
            case 0: // 查询群组
                // An arg1 of 0 is success; in selection mode, clearing the selection takes the
                // place of the full redraw.
                if(msg.arg1==0){
                    if(DeviceListManager.getInstance().isSelectionMode()){
                        DeviceListManager.getInstance().clearSelection();
                    }else{
                        fragment.deviceAdapter.notifyDataSetChanged();
                    }
                }else {
                    CommonUtils.showSingleToast(fragment.getActivity(), "获取群组失败");
                }
                break;
            case 1: // 查询设备
                // A negative arg1 is failure; otherwise arg1 is the row to scroll to, and an arg2
                // of 0 means the list came back empty.
                if(msg.arg1<0){
                    CommonUtils.showSingleToast(fragment.getActivity(), "获取设备信息失败");
                }else {
                    fragment.deviceAdapter.notifyDataSetChanged();
                    CommonUtils.scrollRecyclerTo(fragment.deviceList, fragment.layoutManager, null, msg.arg1);
                    if(msg.arg2==0){
                        CommonUtils.showSingleToast(fragment.getActivity(),"没有设备");
                    }
                }
                if(msg.arg1>=0) fragment.deviceAdapter.notifyItemChanged(msg.arg1);
                break;
            case 2: // 删除设备
                if(msg.arg1<0){
                    CommonUtils.showSingleToast(fragment.getActivity(), "删除失败");
                }else if(msg.arg1==0){
                    DeviceListManager.getInstance().clearSelection();
                }else {
                    fragment.deviceAdapter.notifyItemRemoved(msg.arg1);
                    DeviceListManager.getInstance().clearSelection();
                }
                break;
            case 3: // 更新设备
                // For this message the row position arrives in arg2, not arg1.
                fragment.deviceAdapter.notifyItemChanged(msg.arg2);
                break;
            case 4: // 更新全部设备
                int pos = msg.arg1;
                // Redraws the rows from arg1 up to updateCount. With pos 3 and updateCount 10,
                // rows 3 to 9 (7 rows) are redrawn; a pos at or past updateCount gives a count of
                // 0 or less and nothing is redrawn.
                int count = DeviceListManager.getInstance().updateCount()-pos;
                if(pos<0 || count<=0) break;
                fragment.deviceAdapter.notifyItemRangeChanged(pos,count);
                break;
            case 5: // 添加
                if(msg.arg1<0){
                    // On failure, an arg2 of 39 selects the group-exists toast; on success, arg2
                    // is the inserted row.
                    if(msg.arg2==39){
                        CommonUtils.showSingleToast(fragment.getActivity(),"群组已存在");
                    }else{
                        CommonUtils.showSingleToast(fragment.getActivity(), "添加失败");
                    }
                }else{
                    fragment.deviceAdapter.notifyItemInserted(msg.arg2);
                }
                break;
            case 6: // 移动设备
                if(msg.arg1<0){
                    CommonUtils.showSingleToast(fragment.getActivity(),"移动失败");
                }else{
                    DeviceListManager.getInstance().clearSelection();
                }
                break;
            case 7: // 修改设备
                if(msg.arg1<0){
                    CommonUtils.showSingleToast(fragment.getActivity(),"修改失败");
                }else{
                    DeviceListManager.getInstance().clearSelection();
                }
                break;
            case 8: // 滚动到设备
                // The device was changed on another screen, so its row is drawn anew as well.
                fragment.deviceAdapter.notifyItemChanged(msg.arg1);
                CommonUtils.scrollRecyclerTo(fragment.deviceList, fragment.layoutManager, null, msg.arg1);
                break;
            case 10: // 新增一项
                int lastPos = msg.arg1;
                // Uses the same rule as the main-thread branch in AdapterListener: a negative
                // position redraws the whole list.
                if(lastPos<0)fragment.deviceAdapter.notifyDataSetChanged();
                else fragment.deviceAdapter.notifyItemInserted(lastPos);
                break;
            case 11: // 结束扫描
                // Hides the stop-scan control once the scan has ended.
                if(fragment.stopScanView.getVisibility()!=View.GONE)
                    fragment.stopScanView.setVisibility(View.GONE);
                break;
        }
    }
}
