/*
 * Feeds a RecyclerView from one of two data sets. Normally rows come from DeviceListManager's
 * visible items: type -1 becomes a group header and type 112 a meter row. After
 * setSelectMode(true), every row is instead a BLE device read from BleScanner by position. Holders
 * keep the bound HJDevice and send clicks, long-presses and checkbox changes back to
 * DeviceListManager, whose shared selection mode swaps the power and map buttons for checkboxes.
 * Deleting a device and binding a BLE device run as ThreadPoolManager tasks.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.ble.gatt.BleScanner;
import app.ble.gatt.DeviceListManager;
import app.account.auth.CommonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.garvebex.gillii.protocol.terminal.object.BleDevice;
import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;
import com.garvebex.app.net.SessionConfig;
import com.garvebex.la.ui.DeviceBleDetailsActivity;
import com.garvebex.la.ui.DeviceDetailsActivity;
import com.garvebex.la.ui.GroupMapActivity;
import com.garvebex.la.ui.InformationActivity;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * selectMode picks the BleScanner data set. showHeaderImage holds SessionConfig's admin flag,
     * read once in the constructor, and gates both the outdated-version marking and the
     * version-icon listener on BLE rows.
     */
    private boolean selectMode, showHeaderImage;
    /**
     * Null until setSelectMode is first called, yet every select-mode path dereferences it, so
     * setSelectMode must run before the list is shown in select mode.
     */
    BleScanner controller;
    Activity activity;
    private DeviceListManager deviceManager;
    private List<HJDevice> devices;
    private RequestOptions headerOptions;

    public DeviceListAdapter(Activity activity) {
        this.activity = activity;
        deviceManager = DeviceListManager.getInstance();
        // The reference is taken once and never replaced, so counting and binding always index the
        // list object returned here.
        devices = deviceManager.getVisibleItems();
        // Shared by every meter row's Glide request: corners rounded with radius 20, and the
        // default header drawable shown while loading.
        headerOptions = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(R.drawable.garvebex_header);
        showHeaderImage = SessionConfig.getInstance().isAdmin();
    }

    @Override
    public int getItemCount() {
        // In select mode the count and every row come from BleScanner, and the managed device list
        // is ignored.
        if(selectMode){
            return controller.getDeviceCount();
        }
        return devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // in select mode every row is a BLE device
        if(selectMode){
            return 255;
        }
        // The device's type doubles as the view type that onCreateViewHolder maps to a layout.
        return devices.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(selectMode){
            // Holders of any other class are left unbound in select mode.
            if(!(holder instanceof BleDeviceViewHolder))
                return;
            BleDevice bleDevice = controller.getDevice(position);
            BleDeviceViewHolder bleHolder = (BleDeviceViewHolder) holder;
            // Position and the light flag are stored on the holder because the offline icon's
            // click handler reads them later for its worker task.
            bleHolder.position = position;
            bleHolder.typeLight = bleDevice.wayWithLight;
            int version = bleDevice.version;
            // For admins, the version icon is selected when BleScanner reports the version as
            // outdated. For everyone else it is explicitly cleared, since a recycled holder could
            // still carry the earlier state.
            if(showHeaderImage) {
                bleHolder.selected = controller.isOutdated(version);
                bleHolder.versionView.setSelected(bleHolder.selected);
            } else {
                bleHolder.versionView.setSelected(false);
            }
            // The display name is built once and then kept on the BleDevice. With a scanner name
            // "Hall" and device name "L1" it becomes "Hall (L1)"; with no scanner name it is just
            // "L1".
            if(TextUtils.isEmpty(bleDevice.showName)){
                String deviceName = controller.getDeviceName(bleDevice.address);
                if(!TextUtils.isEmpty(deviceName)){
                    bleDevice.showName = deviceName + " (" + bleDevice.name + ")";
                } else {
                    bleDevice.showName = bleDevice.name;
                }
            }
            bleHolder.nameView.setText(bleDevice.showName);
            bleHolder.addressView.setText(bleDevice.address);
            // Only devices with a version above 0 get a selected offline icon, and the click
            // handler ignores taps unless that icon is selected.
            bleHolder.offlineView.setSelected(version > 0);
        } else {
            HJDevice d = devices.get(position);
            // Stores the row index on the model itself.
            d.position = position;
            if (holder instanceof MeterViewHolder) {
                MeterViewHolder meterHolder = (MeterViewHolder) holder;
                meterHolder.device = d;
                meterHolder.nameView.setText(d.name);
                // Shows the description when it is present, otherwise the id.
                String mac = TextUtils.isEmpty(d.description) ? d.id : d.description;
                meterHolder.macView.setText(mac);
                String imgUrl = d.headerUrl;
                RequestBuilder<Drawable> glide;
                // With no header URL, the bundled header drawable is loaded instead; either way,
                // headerOptions adds the rounded corners and placeholder.
                if (TextUtils.isEmpty(imgUrl))
                    glide = Glide.with(activity).load((Object) R.drawable.garvebex_header);
                else
                    glide = Glide.with(activity).load((Object) imgUrl);
                glide.apply(headerOptions);
                glide.into(meterHolder.headView);
                HorizontalScrollView scrollView = meterHolder.scrollView;
                // A recycled row keeps its horizontal scroll offset, so it is reset to the start
                // rather than showing this device's row scrolled the way the previous one was.
                if (scrollView.getScrollX() != 0)
                    scrollView.scrollTo(0, 0);

                // In selection mode the checkbox replaces the power button and mirrors the model's
                // selected flag. Outside it, the power button shows offline, warning (alarm above
                // 0) or normal.
                if (deviceManager.isSelectionMode()) {
                    meterHolder.powerButton.setVisibility(View.GONE);
                    meterHolder.selectBox.setVisibility(View.VISIBLE);
                    meterHolder.selectBox.setChecked(d.selected);
                } else {
                    meterHolder.selectBox.setVisibility(View.GONE);
                    meterHolder.powerButton.setVisibility(View.VISIBLE);
                    if (!d.onLine) {
                        meterHolder.powerButton.setBackgroundResource(R.drawable.device_detail_offline);
                    } else {
                        meterHolder.powerButton.setBackgroundResource((d.alarm > 0) ? R.drawable.device_detail_warning
                                : R.drawable.device_detail_normal);
                    }
                }
            } else if (holder instanceof GroupViewHolder) {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                groupHolder.device = d;
                groupHolder.groupNameView.setText(d.groupName);
                if (deviceManager.isSelectionMode()) {
                    groupHolder.mapView.setVisibility(View.GONE);
                    groupHolder.selectBox.setVisibility(View.VISIBLE);
                    groupHolder.selectBox.setChecked(d.selected);
                } else {
                    groupHolder.selectBox.setVisibility(View.GONE);
                    groupHolder.mapView.setVisibility(View.VISIBLE);
                }
                // The arrow points down when the group's visibility flag is set, and right
                // otherwise.
                Glide.with(activity).load(d.visibility ? R.drawable.group_arrow_down :
                        R.drawable.group_arrow_right).into(groupHolder.arrowView);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // -1 maps to the group layout and 112 to the meter layout. Every other value, including
        // 255 from select mode, gets the BLE device layout.
        if (viewType == -1) {
            View convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_group_layout, parent, false);
            holder = new GroupViewHolder(convertView);
        } else if (viewType == 112) {
            View convertView = LayoutInflater.from(activity).inflate(
                    R.layout.centralcontrol_item_layout, parent, false);
            holder = new MeterViewHolder(convertView);
        } else {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.item_ble_device, parent, false);
            holder = new BleDeviceViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Fetches the BleScanner singleton on the first call only. The mode flag changes without
     * notifying the RecyclerView.
     */
    public void setSelectMode(boolean selectMode) {
        if(controller == null)
            controller = BleScanner.getInstance();
        this.selectMode = selectMode;
    }

    /**
     * Group header row. Its listeners read device, which onBindViewHolder replaces on every bind,
     * so each click acts on the group currently shown.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder {

        private HJDevice device;
        private CheckBox selectBox;
        private FrameLayout groupItem;
        private ImageView arrowView, mapView;
        private TextView groupNameView;

        GroupViewHolder(View itemView) {
            super(itemView);
            groupItem = (FrameLayout) itemView.findViewById(R.id.group_item);
            groupNameView = (TextView) itemView.findViewById(R.id.tv_group_name);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_group_select);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_group_arrow);
            mapView = (ImageView) itemView.findViewById(R.id.iv_group_map);

            // Checking or unchecking adds or removes the group's id, passing true as the group
            // flag.
            selectBox.setOnClickListener(v -> {
                if(selectBox.isChecked())
                    deviceManager.addSelectedId(device.groupId, true);
                else
                    deviceManager.removeSelection(device.groupId, true);
            });
            mapView.setOnClickListener(v -> {
                Intent intent = new Intent(activity, GroupMapActivity.class);
                intent.putExtra("groupId", device.groupId);
                activity.startActivity(intent);
            });
            // Plain taps do nothing in selection mode, and group id "0" is refused with a toast.
            // When toggleGroup returns false the manager's refreshView runs; when it returns true
            // this adapter rebinds all rows itself.
            groupItem.setOnClickListener(v -> {
                if(deviceManager.isSelectionMode()) return;
                if(device.groupId.equals("0")) {
                    CommonUtils.showSingleToast(activity, "没有设备");
                    return;
                }
                if(!deviceManager.toggleGroup(device)){
                    deviceManager.refreshView();
                } else {
                    DeviceListAdapter.this.notifyDataSetChanged();
                }
            });
            // Outside selection mode, a long press marks this group selected, registers it with
            // the manager and rebinds every row so the checkboxes appear. Returning true in both
            // cases consumes the press, so no click follows.
            groupItem.setOnLongClickListener(v -> {
                if(deviceManager.isSelectionMode()) return true;
                device.selected = true;
                deviceManager.addSelection(true, device.groupId);
                DeviceListAdapter.this.notifyDataSetChanged();
                return true;
            });
        }
    }

    /**
     * Meter row. Like the group row, it reads device at click time, and a single onClick serves
     * the head image, the power button and the off, on and delete texts.
     */
    class MeterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private HJDevice device;
        private CheckBox selectBox;
        private View leftView;
        private TextView nameView, macView;
        private HorizontalScrollView scrollView;
        private ImageView headView;
        private ImageButton powerButton;

        MeterViewHolder(View itemView) {
            super(itemView);
            leftView = itemView.findViewById(R.id.rl_left);
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.scroll_view);
            headView = (ImageView) itemView.findViewById(R.id.iv_head_meter);
            powerButton = (ImageButton) itemView.findViewById(R.id.btn_power_meter);
            selectBox = (CheckBox) itemView.findViewById(R.id.cb_device_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_name_meter);
            macView = (TextView) itemView.findViewById(R.id.tv_mac_meter);

            headView.setOnClickListener(this::onClick);
            powerButton.setOnClickListener(this::onClick);
            itemView.findViewById(R.id.tv_off_meter).setOnClickListener(this::onClick);
            itemView.findViewById(R.id.tv_on_meter).setOnClickListener(this::onClick);
            itemView.findViewById(R.id.tv_delete_meter).setOnClickListener(this::onClick);
            // Device rows register by device id, passing false as the group flag.
            selectBox.setOnClickListener(v -> {
                if(selectBox.isChecked())
                    deviceManager.addSelectedId(device.id, false);
                else
                    deviceManager.removeSelection(device.id, false);
            });

            // Starts selection with this device marked; no notifyDataSetChanged is called here.
            leftView.setOnLongClickListener(v -> {
                if(deviceManager.isSelectionMode()) return true;
                device.selected = true;
                deviceManager.addSelection(false, device.id);
                return true;
            });
        }

        @Override
        public void onClick(View v) {
            // Every action below is ignored while the manager is in selection mode.
            if(deviceManager.isSelectionMode()) return;
            Intent intent;
            switch (v.getId()){
                case R.id.iv_head_meter:
                    intent = new Intent(activity, InformationActivity.class);
                    intent.putExtra("deviceId", device.id);
                    activity.startActivityForResult(intent, 0);
                    return;
                case R.id.btn_power_meter:
                    // The alarm is cleared and the button repainted before the existence check, so
                    // a device that is no longer listed still loses its warning. Repainting here
                    // also avoids waiting for a rebind.
                    device.alarm = 0;
                    deviceManager.clearAlarm(device.groupId);
                    powerButton.setBackgroundResource(device.onLine ?
                            R.drawable.device_detail_normal : R.drawable.device_detail_offline);
                    String deviceId = device.id;
                    if(!deviceManager.containsDevice(deviceId)){
                        CommonUtils.showSingleToast(activity, "设备不存在");
                        return;
                    }
                    intent = new Intent(activity, DeviceDetailsActivity.class);
                    intent.putExtra("deviceId", deviceId);
                    intent.putExtra("name", device.name);
                    activity.startActivity(intent);
                    return;
                // Off and on both call removeItemAsync with the device id and differ only in the
                // boolean passed.
                case R.id.tv_off_meter:
                    deviceManager.removeItemAsync(device.id, false);
                    return;
                case R.id.tv_on_meter:
                    deviceManager.removeItemAsync(device.id, true);
                    return;
                case R.id.tv_delete_meter:
                    // The dialog is shown before setContentView because AlertDialog installs its
                    // own content when first shown, which would replace a layout set earlier.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                    dialog.setContentView(R.layout.delete_dialog);
                    TextView hintView = (TextView) dialog.findViewById(R.id.delete_hint);
                    hintView.setText(R.string.delete_tishi);
                    Button cancelView = (Button) dialog.findViewById(R.id.delete_cancel);
                    Button okView = (Button) dialog.findViewById(R.id.delete_ok);
                    okView.setOnClickListener(v2 -> {
                        dialog.dismiss();
                        // The id is read before refreshView runs and before the task is queued.
                        // That way the background removal targets the device this row showed when
                        // OK was tapped, even if the holder is rebound meanwhile.
                        final String removeId = device.id;
                        deviceManager.refreshView();
                        ThreadPoolManager.getInstance().addTask(() ->
                                deviceManager.removeDevice(false, removeId));
                    });
                    cancelView.setOnClickListener(v1 -> dialog.dismiss());
            }
        }
    }

    /**
     * BLE device row used in select mode; selected and position are written by onBindViewHolder.
     */
    class BleDeviceViewHolder extends RecyclerView.ViewHolder {
        boolean selected;
        int position;
        private boolean typeLight;
        private TextView nameView, addressView;
        private ImageView offlineView, versionView;

        BleDeviceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_ble_device_name);
            addressView = (TextView) itemView.findViewById(R.id.tv_ble_device_address);
            versionView = (ImageView) itemView.findViewById(R.id.iv_ble_version);
            offlineView = (ImageView) itemView.findViewById(R.id.iv_ble_offline_detail);

            offlineView.setOnClickListener(v -> {
                if(!offlineView.isSelected())
                    return;
                LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.setMessage("验证中...");
                loadingDialog.show();
                // The flag, position and name are copied before queuing, so rebinding this holder
                // while the task waits cannot change which device is bound or shown.
                final boolean finalTypeLight = typeLight;
                final int pos = position;
                final String name = nameView.getText().toString();
                ThreadPoolManager.getInstance().addTask(() -> {
                    // an empty address means the device refused control
                    String bindDeviceName = controller.bindDevice(pos);
                    // On success the dialog closes and the details screen starts with the returned
                    // address, the light flag and the displayed name.
                    if (!TextUtils.isEmpty(bindDeviceName)) {
                        LoadingDialog.dismiss(loadingDialog);
                        Intent intent = new Intent(activity, DeviceBleDetailsActivity.class);
                        intent.putExtra("address", bindDeviceName);
                        intent.putExtra("typeLight", finalTypeLight);
                        intent.putExtra("name", name);
                        activity.startActivity(intent);
                    } else {
                        // The failure text is set on the UI thread, and the dialog closes 1800 ms
                        // later. The Handler is created inside runOnUiThread, so it posts to the
                        // main looper.
                        activity.runOnUiThread(() -> {
                            loadingDialog.setMessage("验证失败，没有控制权限");
                            new Handler().postDelayed(() -> LoadingDialog.dismiss(loadingDialog), 1800);
                        });
                    }
                });
            });
            // Only admins get the version-icon listener, which receives both this holder and the
            // adapter.
            if(showHeaderImage)
                versionView.setOnClickListener(new BleUpdateClickListener(this, DeviceListAdapter.this));
        }
    }
}
