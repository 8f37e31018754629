/*
 * Shows the device and group list and switches it between two modes. In online mode
 * DeviceListManager reloads groups on a ThreadPoolManager worker. In offline mode a BleScanner
 * scan fills the list and stops by itself after 20 seconds. The fragment registers itself as the
 * manager's listener and forwards most callbacks to handler as Messages, using what codes 0 to 8
 * with details in arg1 and arg2; only the selection-count and selection-mode callbacks touch views
 * directly. The move, rename, delete and select-all actions work on the manager's current
 * selection through dialogs. The refresh listener is built in onViewCreated and reused by onResume
 * and the swipe gesture, so the views and adapter must exist before any refresh.
 */
package com.garvebex.la.ui.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.DeviceListAdapter;
import app.account.auth.CommonUtils;
import app.ble.gatt.BleScanner;
import app.ble.gatt.DeviceListManager;
import app.util.InputValidator;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.AddDeviceActivity;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.garvebex.la.ui.view.GroupSelectDialog;
import com.garvebex.la.ui.view.InputDialog;
import com.garvebex.la.ui.view.MyLinearLayoutManager;
import com.p2p.core.utils.ThreadPoolManager;

public class DeviceListFragment extends Fragment
        implements View.OnClickListener, DeviceListManager.DeviceListListener {
    /**
     * Shown whenever a scan starts; tapping it stops the scan and cancels the pending 20-second
     * stop.
     */
    TextView stopScanView;
    SwipeRefreshLayout refreshLayout;
    RecyclerView deviceList;
    MyLinearLayoutManager layoutManager;
    private TextView moveView;
    private TextView renameView;
    private TextView deleteView;
    private CheckedTextView selectView;
    private LinearLayout selectControlView;
    private TextView newVersionView;
    /**
     * Built in onViewCreated, so it is null before that; the swipe gesture, onResume and the first
     * load all call it.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    DeviceListAdapter deviceAdapter;
    private ImageView addCentralButton;
    /**
     * Receives the group picked in the move dialog opened by the move action.
     */
    private GroupSelectDialog.ItemSelectListener groupSelectListener =
            new MoveToGroupListener(this);
    /**
     * Set on the shared BleScanner before every startScan call in this fragment.
     */
    private BleScanner.ScanListener scanListener = new AdapterListener(this);
    /**
     * True while the list shows BLE scan results instead of loaded groups; setOfflineMode is the
     * only method that changes it, and it keeps InputValidator.alphanumericMode in step.
     */
    private boolean offlineMode;
    /**
     * Target of every manager callback Message and of the delayed scan tasks; onDestroy clears all
     * of them at once.
     */
    Handler handler = new ListHandler(this);
    private Button modeButton;
    /**
     * Posted 20000 ms after each startScan so a scan ends on its own after 20 seconds; each manual
     * stop removes it so it does not fire later.
     */
    private Runnable stopScanTask = () -> BleScanner.getInstance().stopScan();

    /**
     * Renames the one selected item. Type -1 marks a group, whose groupName is edited and whose
     * default name "我的设备" is refused; any other item edits its name. The dialog is prefilled with
     * the old name, and RenameDialogListener receives both the old name and the item.
     */
    private void renameDevice() {
        HJDevice item = DeviceListManager.getInstance().getSingleSelectedDevice();
        // Without a single selected item only a toast is shown.
        if (item == null) {
            CommonUtils.showSingleToast(getActivity(), "没有选中设备");
            return;
        }
        String oldName;
        if (item.type == -1) {
            // 重命名分组
            oldName = item.groupName;
            if (TextUtils.equals(oldName, "我的设备")) {
                CommonUtils.showSingleToast(getActivity(), "默认群组不支持修改");
                return;
            }
        } else {
            oldName = item.name;
        }
        InputDialog dialog = new InputDialog(getActivity(),
                new RenameDialogListener(this, oldName, item));
        dialog.setTitle(R.string.name_edit);
        dialog.setInputText(oldName);
        dialog.show();
    }

    /**
     * Request code 0 comes from requestEnableBluetooth(this, 0). On RESULT_OK the scan starts
     * exactly as in the mode-button path. Otherwise only the spinner that path turned on is
     * stopped, and the mode stays online.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                setOfflineMode(true);
                BleScanner scanner = BleScanner.getInstance();
                scanner.setListener(scanListener);
                stopScanView.setVisibility(View.VISIBLE);
                scanner.startScan();
                handler.postDelayed(stopScanTask, 20000);
            } else if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_central:
                // Any active selection is cleared before offering to add a device or group.
                if (DeviceListManager.getInstance().isSelectionMode()) {
                    DeviceListManager.getInstance().clearSelection();
                }
                showAddDialog();
                break;
            case R.id.new_version:
                newVersionView.setVisibility(View.GONE);
                break;
            case R.id.tv_stop_scan:
                // Removing stopScanTask as well keeps the 20-second timer from calling stopScan
                // again later.
                BleScanner.getInstance().stopScan();
                handler.removeCallbacks(stopScanTask);
                break;
            case R.id.iv_device_update:
                // In offline mode the button switches back to online. Any scan is stopped together
                // with its timer, the scanned devices are cleared and the list is redrawn; groups
                // are not reloaded here.
                if (offlineMode) {
                    BleScanner scanner = BleScanner.getInstance();
                    if (scanner.isScanning()) {
                        scanner.stopScan();
                        handler.removeCallbacks(stopScanTask);
                    }
                    setOfflineMode(false);
                    scanner.clearDevices();
                    deviceAdapter.notifyDataSetChanged();
                } else {
                    // A running refresh blocks a second tap, so only one enable request or scan is
                    // started at a time.
                    if (refreshLayout.isRefreshing()) {
                        return;
                    }
                    BleScanner scanner = BleScanner.getInstance();
                    // When initialize returns false, only the "no Bluetooth" toast is shown.
                    if (scanner.initialize(getActivity())) {
                        refreshLayout.setRefreshing(true);
                        // When checkUpdateInfo is true the enable request is made at once,
                        // otherwise after 3500 ms. A true result from requestEnableBluetooth
                        // starts the scan here; a false one leaves it to onActivityResult with
                        // request code 0.
                        if (scanner.checkUpdateInfo()) {
                            if (scanner.requestEnableBluetooth(this, 0)) {
                                setOfflineMode(true);
                                scanner.setListener(scanListener);
                                stopScanView.setVisibility(View.VISIBLE);
                                scanner.startScan();
                                handler.postDelayed(stopScanTask, 20000);
                            }
                        } else {
                            // Posted on handler, so onDestroy's removeCallbacksAndMessages cancels
                            // it if the fragment is destroyed first.
                            handler.postDelayed(() -> {
                                if (scanner.requestEnableBluetooth(this, 0)) {
                                    setOfflineMode(true);
                                    scanner.setListener(scanListener);
                                    stopScanView.setVisibility(View.VISIBLE);
                                    scanner.startScan();
                                    handler.postDelayed(stopScanTask, 20000);
                                }
                            }, 3500);
                        }
                    } else {
                        CommonUtils.showSingleToast(getActivity(), "此设备不支持蓝牙");
                    }

                }
                break;
            case R.id.tv_device_move:
                // The dialog lists the manager's groups, and the pick goes to groupSelectListener.
                HJDevice items[] = DeviceListManager.getInstance().getGroups();
                GroupSelectDialog selectDialog = new GroupSelectDialog<>(getActivity(), items);
                selectDialog.setItemSelectListener(groupSelectListener);
                selectDialog.setTitle("选择群组");
                selectDialog.show();
                break;
            case R.id.tv_device_rename:
                renameDevice();
                break;

            case R.id.tv_device_delete:
                // An empty name means there is nothing to delete; the default group name is
                // refused before any confirmation dialog.
                String name = DeviceListManager.getInstance().getSelectedName();
                if (TextUtils.isEmpty(name)) {
                    break;
                }//若选取默认分组
                else if (TextUtils.equals(name, "我的设备")) {
                    CommonUtils.logInfo("AAAA", "name==DeviceMap.DEFAULT_GROUP_NAME");
                    CommonUtils.showSingleToast(getActivity(), "默认分组无法删除");
                    break;
                }
                confirmDelete(name);
                break;
            case R.id.tv_device_select:
                // Flips the check mark, applies the new state to every item through selectAll,
                // then redraws.
                boolean checked = !selectView.isChecked();
                selectView.setChecked(checked);
                DeviceListManager.getInstance().selectAll(checked);
                deviceAdapter.notifyDataSetChanged();
                break;


        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_layout, container, false);
    }

    /**
     * Clears every pending message and delayed task, including stopScanTask, so a running offline
     * scan has to be stopped directly here instead.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BleScanner scanner = BleScanner.getInstance();
        if (offlineMode && scanner.isScanning()) {
            scanner.stopScan();
        }
    }

    /**
     * Skipped entirely while InputValidator.required is set. When the fragment returns in offline
     * mode, visible and with Bluetooth on, the refresh restarts the scan with a fresh 20-second
     * timer; with Bluetooth off nothing happens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (InputValidator.required) {
            return;
        }

        if (offlineMode && !isHidden()) {
            // check is enabled
            if (BleScanner.getInstance().isBluetoothEnabled()) {
                InputValidator.alphanumericMode = true;
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Finds the views, routes every click to onClick, registers with DeviceListManager and starts
     * the first refresh. The adapter is created before refreshListener first runs, and that order
     * is required because the listener redraws it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_top_title)).setText(R.string.name_socket);
        newVersionView = (TextView) view.findViewById(R.id.new_version);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_view);
        deviceList = (RecyclerView) view.findViewById(R.id.rv_device_list);
        selectControlView = (LinearLayout) view.findViewById(R.id.ll_device_select_control_view);
        moveView = (TextView) view.findViewById(R.id.tv_device_move);
        renameView = (TextView) view.findViewById(R.id.tv_device_rename);
        deleteView = (TextView) view.findViewById(R.id.tv_device_delete);
        selectView = (CheckedTextView) view.findViewById(R.id.tv_device_select);
        stopScanView = (TextView) view.findViewById(R.id.tv_stop_scan);
        addCentralButton = (ImageView) view.findViewById(R.id.add_central);
        modeButton = (Button) view.findViewById(R.id.iv_device_update);
        // Below Lollipop the mode button is hidden and gets no listener, so offline mode cannot be
        // entered from this screen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            modeButton.setVisibility(View.GONE);
        } else {
            modeButton.setOnClickListener(this);
        }
        newVersionView.setOnClickListener(this);
        addCentralButton.setOnClickListener(this);
        moveView.setOnClickListener(this);
        renameView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        selectView.setOnClickListener(this);
        stopScanView.setOnClickListener(this);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_green_light));

        // Registered before the first refresh so load results reach this fragment.
        DeviceListManager.getInstance().setListener(this);
        // Online: the manager is emptied, the list redrawn and groups loaded on a worker thread.
        // Offline with Bluetooth on: scanned devices are dropped and a new scan starts. The old
        // stopScanTask is removed first so the 20-second timer restarts instead of cutting the new
        // scan short. Offline with Bluetooth off leaves the spinner on for onActivityResult to
        // handle.
        refreshListener = () -> {
            refreshLayout.setRefreshing(true);
            if (!offlineMode) {
                DeviceListManager.getInstance().clearAll();
                deviceAdapter.notifyDataSetChanged();
                ThreadPoolManager.getInstance().addTask(
                        () -> DeviceListManager.getInstance().loadGroups());
            } else {
                BleScanner scanner = BleScanner.getInstance();
                if (scanner.requestEnableBluetooth(this, 0)) {
                    stopScanView.setVisibility(View.VISIBLE);
                    scanner.clearDevices();
                    deviceAdapter.notifyDataSetChanged();
                    handler.removeCallbacks(stopScanTask);
                    scanner.startScan();
                    handler.postDelayed(stopScanTask, 20000);
                }
            }
        };
        layoutManager = new MyLinearLayoutManager(getActivity());
        deviceList.setLayoutManager(layoutManager);
        deviceAdapter = new DeviceListAdapter(getActivity());
        deviceList.setAdapter(deviceAdapter);
        refreshLayout.setOnRefreshListener(refreshListener);
        // On a new fragment offlineMode is false, so this first call takes the online branch.
        refreshListener.onRefresh();
    }


    /**
     * Only flag 1 starts the delete; any other flag just closes the dialog. On delete the spinner
     * is shown and DeleteSelectedTask runs on the thread pool with this fragment.
     */
    private void confirmDelete(String name) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                (flag, dialog1) -> {
                    dialog1.dismiss();
                    if (flag == 1) {
                        if (!refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(true);
                        }
                        ThreadPoolManager.getInstance().addTask(new DeleteSelectedTask(this));
                    }
                });
        dialog.setTitle("删除");
        dialog.setMessage("删除" + name + "?");
        dialog.show();
    }


    /**
     * The name must be non-empty and pass InputValidator.isValidName. An invalid name keeps the
     * dialog open with a toast; a valid one closes it, shows the spinner and asks the manager to
     * add the group asynchronously.
     */
    private void showAddGroupDialog() {
        InputDialog dialog = new InputDialog(getActivity(),
                (flag, inputDialog, text) -> {
                    // 2: cancel, 1: confirm
                    if (flag == 2) {
                        inputDialog.dismiss();
                    } else if (flag == 1) {
                        if (!TextUtils.isEmpty(text) && InputValidator.isValidName(text)) {
                            inputDialog.dismiss();
                            if (!refreshLayout.isRefreshing()) {
                                refreshLayout.setRefreshing(true);
                            }
                            DeviceListManager.getInstance().addGroupAsync(text);
                        } else {
                            CommonUtils.showSingleToast(getActivity(), "无效名字");
                        }
                    }
                });
        dialog.setTitle("添加群组");
        dialog.show();
    }


    /**
     * setContentView comes after show() because AlertDialog builds its own content when first
     * shown, which would replace a layout set earlier; findViewById only finds the views after
     * that. connect1 opens AddDeviceActivity and connect2 opens the add-group dialog.
     */
    private void showAddDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setGravity(Gravity.TOP);
        dialog.setContentView(R.layout.add_dialog);
        TextView connect1 = (TextView) dialog.findViewById(R.id.connect1);
        TextView connect2 = (TextView) dialog.findViewById(R.id.connect2);
        connect1.setOnClickListener(view -> {
            dialog.dismiss();
            startActivity(new Intent(getActivity(), AddDeviceActivity.class));
        });
        connect2.setOnClickListener(view -> {
            dialog.dismiss();
            showAddGroupDialog();
        });
    }

    /**
     * Manager-side refresh notice: it only turns the spinner on and reloads nothing.
     */
    @Override
    public void onRefresh() {
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Keeps the mode button text, the add button (hidden offline), the adapter's select mode, the
     * shared InputValidator.alphanumericMode flag and offlineMode in step; the adapter must
     * already exist.
     */
    private void setOfflineMode(boolean offline) {
        InputValidator.alphanumericMode = offline;
        modeButton.setText(offline ? R.string.offline_model : R.string.online_model);
        addCentralButton.setVisibility(offline ? View.GONE : View.VISIBLE);
        offlineMode = offline;
        deviceAdapter.setSelectMode(offline);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * The callbacks from here on only pack their data into a Message for handler. In arg1, 0 means
     * success and -1 means failure; positions and counts go in arg1 and arg2.
     */
    @Override
    public void onGroupsLoaded(boolean succeeded) {
        Message msg = Message.obtain(handler, 0);
        msg.arg1 = succeeded ? 0 : -1;
        msg.sendToTarget();
    }

    @Override
    public void onGroupAdded(boolean succeeded, int position) {
        Message msg = Message.obtain(handler, 5);
        msg.arg1 = succeeded ? 0 : -1;
        msg.arg2 = position;
        msg.sendToTarget();
    }

    @Override
    public void onChildrenLoaded(int groupCount, int deviceCount) {
        Message msg = Message.obtain(handler, 1);
        msg.arg1 = groupCount;
        msg.arg2 = deviceCount;
        msg.sendToTarget();
    }

    @Override
    public void onScrollTo(int position) {
        Message msg = Message.obtain(handler, 8);
        msg.arg1 = position;
        msg.sendToTarget();
    }

    @Override
    public void onGroupDeleteResult(boolean succeeded) {
        // Code 2 is also sent by onDeviceRemoved, where arg1 holds a position instead of a status.
        Message msg = Message.obtain(handler, 2);
        msg.arg1 = succeeded ? 0 : -1;
        msg.sendToTarget();
    }

    @Override
    public void onGroupSelected(boolean succeeded) {
        Message msg = Message.obtain(handler, 6);
        msg.arg1 = succeeded ? 0 : -1;
        msg.sendToTarget();
    }

    @Override
    public void onDeviceRemoved(int position) {
        Message msg = Message.obtain(handler, 2);
        msg.arg1 = position;
        msg.sendToTarget();
    }

    @Override
    public void onAlarmItemMoved(int from, int to) {
        // This Message.obtain overload puts from in arg1 and to in arg2.
        Message.obtain(handler, 3, from, to).sendToTarget();
    }

    @Override
    public void onDeviceInserted(int position) {
        Message msg = Message.obtain(handler, 4);
        msg.arg1 = position;
        msg.sendToTarget();
    }

    /**
     * With exactly one item selected, delete and rename are on, and move is on only for a device.
     * With several devices and no group, only move is on. Anything else, such as nothing selected
     * or a group among several items, turns all three off. For example, 0 groups and 3 devices
     * enables only move, while 1 group and 1 device disables all three.
     */
    @Override
    public void onSelectedCountChanged(int groupCount, int deviceCount) {
        if (groupCount + deviceCount == 1) {
            if (groupCount == 1) {
                moveView.setEnabled(false);
            } else {
                moveView.setEnabled(true);
            }
            deleteView.setEnabled(true);
            renameView.setEnabled(true);
        } else if (groupCount == 0 && deviceCount > 1) {
            moveView.setEnabled(true);
            deleteView.setEnabled(false);
            renameView.setEnabled(false);
        } else {
            moveView.setEnabled(false);
            deleteView.setEnabled(false);
            renameView.setEnabled(false);
        }
    }

    /**
     * selectControlView is visible only while selection mode is on.
     */
    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        deviceAdapter.notifyDataSetChanged();
        selectControlView.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Passing false does nothing; the banner is hidden only by tapping it, which onClick handles.
     */
    public void setNewVersionVisible(boolean show) {
        if (show) {
            newVersionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemChanged(int position) {
        Message msg = Message.obtain(handler, 7);
        msg.arg1 = position;
        msg.sendToTarget();
    }
}
