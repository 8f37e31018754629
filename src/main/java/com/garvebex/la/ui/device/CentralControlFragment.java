/*
 * Shows and controls one central-control device: power switches, interval seek bars, plant
 * strategy, a low-level alarm toggle, timers and map navigation. newInstance must supply the
 * device before the view is created. initViews wires the views, and a message 0 on the
 * ControlHandler fills them from the device, either after a start-up delay or when notifyUpdate is
 * called. Commands run on ThreadPoolManager threads and report back as handler messages. Power
 * toggles are the exception: they are confirmed only when refreshSwitches next runs, or reported
 * as failed by timeoutTask after six seconds.
 */
package com.garvebex.la.ui.device;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IntRange;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.InputValidator;
import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.LightSettingDialogActivity;
import com.garvebex.la.ui.PlantStrategySelectActivity;
import com.garvebex.la.ui.TimerActivity;
import com.garvebex.la.ui.view.InputDialog;
import com.garvebex.la.ui.view.LoadingDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class CentralControlFragment extends Fragment implements View.OnClickListener {
    /**
     * Copied from device.id in initViews, and null until then.
     */
    String deviceId;
    /**
     * Set only by newInstance. A fragment created any other way has a null device, and
     * onViewCreated then finishes the activity.
     */
    CentralControlDevice device;
    LoadingDialog loadingDialog;

    //****************ui interaction*******************
    //all switch
    private Button[] switchButtons;
    //power name
    TextView[] powerNameViews;
    //plant strategy
    private FrameLayout plantStrategyLayout;
    TextView plantStrategyView;
    //loading view
    ProgressBar loadingBar;
    //time progress
    SeekBar[] intervalSeekBars;
    /**
     * Last interval value the device accepted. It is shared by all seek bars, so a failed write on
     * one bar restores whichever value any bar saved last.
     */
    int savedProgress = 0;
    //waterLight time
    TextView timeValueWay1;
    TextView timeValueWay2;
    TextView timeValueWay3;
    //lightsetting such as frequency
    TextView lightSettingView;
    //alarm
    Button alarmButton;
    /**
     * Mirrors device.lowestLiquidHeight. The value 118 draws the alarm button on and any other
     * value draws it off; the alarm click sends the opposite of this value.
     */
    public int alarmState = 0;
    private ImageView navigationView;
    private ViewGroup navigationLayout;


    //****************logic parameters*******************
    //time cost
    private boolean waiting;
    /**
     * Delay before the first message 0 fills the views. notifyUpdate cuts it to 10 ms when data
     * arrives before the view exists.
     */
    private int delayMillis = 4000;
    //all switch states
    private Boolean[] powerStates;
    /**
     * When false, index 2 of switchButtons, powerNameViews and intervalSeekBars stays null, so
     * every light-way access is guarded by this flag.
     */
    boolean hasLight;


    //****************click and result receiver*******************
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 comes from the plant strategy picker. Picking a plant also forces the local
        // alarm state to 118 and draws it on; no command is sent here for that change.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            String plantName = data.getStringExtra("PlantName");
            if (device.plantSpecies == null) {
                device.plantSpecies = new PlantSpecies();
            }
            device.plantSpecies.plantName = plantName;
            plantStrategyView.setText(plantName);
            if (device.lowestLiquidHeight != 118) {
                device.lowestLiquidHeight = 118;
                alarmState = 118;
                alarmButton.setBackgroundResource(R.drawable.switch_btn_on);
            }
        }
        // Request 1 comes from the light settings screen. An empty or missing model leaves the
        // current text unchanged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String model = data.getStringExtra("model");
                if (!TextUtils.isEmpty(model)) {
                    lightSettingView.setText(model);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_water_timer:
                openTimer(1);
                break;
            case R.id.iv_spray_timer:
                openTimer(2);
                break;
            case R.id.tv_light_setting:
                openLightSettings();
                break;
            case R.id.iv_light_timer:
                openTimer(3);
                break;
            case R.id.fl_plant_strategy:
                startActivityForResult(new Intent(getActivity(), PlantStrategySelectActivity.class), 0);
                break;
            case R.id.switch_btn_1:
                togglePower(1);
                break;
            case R.id.switch_btn_2:
                togglePower(2);
                break;
            case R.id.iv_navigation_view:
                //navigation
                if (TextUtils.isEmpty(device.locX) || TextUtils.isEmpty(device.locY)) {
                    // Every navigation intent needs both coordinates, so a missing one ends the
                    // click here with a toast.
                    CommonUtils.showSingleToast(getActivity(), "此设备没有位置信息");
                    break;
                }
                // A version code of zero or more for that package opens the travel-mode panel; any
                // other result only shows a toast.
                if (CommonUtils.getVersionCode(getActivity(), "com.autonavi.minimap") >= 0) {
                    setNavigationVisible(true);
                } else {
                    CommonUtils.showSingleToast(getActivity(), "请先安装高德地图");
                }
                break;
            case R.id.iv_navigation_cancel:
                setNavigationVisible(false);
                break;
            case R.id.iv_navigation_drive:
                // The last argument picks the travel mode: 0 for drive, 1 for transit and 3 for
                // cycling, matching these buttons.
                startActivity(CommonUtils.buildNavigationIntent(device.locX, device.locY, 0));
                break;
            case R.id.iv_navigation_transit:
                startActivity(CommonUtils.buildNavigationIntent(device.locX, device.locY, 1));
                break;
            case R.id.iv_navigation_cycling:
                startActivity(CommonUtils.buildNavigationIntent(device.locX, device.locY, 3));
                break;
            case R.id.switch_btn:
                togglePower(3);
                break;
            case R.id.alarm: {
                // Toggles between 118 and 0; for example, alarmState 0 sends 118. On success,
                // ControlHandler case 3 flips alarmState from its own current value, not from
                // switchedValue.
                int switchedValue = alarmState == 0 ? 118 : 0;
                loadingDialog.show();
                ThreadPoolManager.getInstance().addTask(() -> {
                    boolean result = DeviceCommands.getInstance().setupLiquidLevel(deviceId, 0x72, switchedValue);
                    // The result is autoboxed into msg.obj and unboxed again in ControlHandler
                    // case 3.
                    Message message = Message.obtain(handler, 3, result);
                    handler.sendMessage(message);
                });
            }
            break;
        }
    }

    /**
     * The panel and its trigger icon are shown exclusively: whenever one is VISIBLE, the other is
     * GONE.
     */
    private void setNavigationVisible(boolean visible) {
        navigationLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        navigationView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    private void openLightSettings() {
        Intent intent = new Intent(getActivity(), LightSettingDialogActivity.class);
        intent.putExtra("deviceId", deviceId);
        startActivityForResult(intent, 1);
    }


    /**
     * way is 1-based and indexes powerNameViews[way - 1]. Way 3 is reachable only through the
     * light timer icon, which gets a listener only when hasLight is true.
     */
    private void openTimer(@IntRange(from = 1, to = 3) int way) {
        Intent intent = new Intent(getActivity(), TimerActivity.class);
        intent.putExtra("way", way); //1 water 2 spray 3 light
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("online", device.onLine);
        intent.putExtra("name", powerNameViews[way - 1].getText().toString());
        startActivity(intent);
    }

    /**
     * Built with no explicit looper, so it uses the looper of the thread that constructs the
     * fragment. All background results come back through it.
     */
    Handler handler = new ControlHandler(this);


    /**
     * Ends a wait for a command result. It always dismisses the dialog, but shows the failure
     * toast only while waiting is still true, meaning no refreshSwitches ran within six seconds of
     * a toggle. The handler also posts it after failure messages, just to close the dialog.
     */
    Runnable timeoutTask = () -> {
        LoadingDialog.dismiss(loadingDialog);
        if (waiting) {
            waiting = false;
            CommonUtils.showSingleToast(getActivity(), "控制失败");
        }
    };


    /**
     * Values go into fields rather than an arguments Bundle, so they are lost if the system
     * re-creates the fragment.
     */
    public static CentralControlFragment newInstance(CentralControlDevice device, boolean hasLight) {
        CentralControlFragment fragment = new CentralControlFragment();
        fragment.device = device;
        fragment.hasLight = hasLight;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_strategy, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending message 0, timeoutTask and results, so nothing touches the views after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LoadingDialog.dismiss(loadingDialog);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (device == null) {
            getActivity().finish();
            return;
        }
        initViews(view);
        bindListeners();
        // Hides the loading bar if no message 0 has already done so, then sends one.
        // ControlHandler repeats the same check, so either order works.
        handler.postDelayed(() -> {
            if (loadingBar.isIndeterminate()) {
                loadingBar.setIndeterminate(false);
                loadingBar.setVisibility(View.GONE);
            }
            handler.sendEmptyMessage(0);
        }, delayMillis);
    }




    /**
     * Must run before bindListeners and before any message 0, because both use the arrays and
     * views set here. The light views exist only once setVisibility(VISIBLE) has inflated the
     * ViewStub.
     */
    private void initViews(View view) {
        switchButtons = new Button[3];
        switchButtons[0] = view.findViewById(R.id.switch_btn_1);
        switchButtons[1] = view.findViewById(R.id.switch_btn_2);
        powerNameViews = new TextView[3];
        powerNameViews[0] = view.findViewById(R.id.tv_power_name1);
        powerNameViews[1] = view.findViewById(R.id.tv_power_name2);

        loadingBar = view.findViewById(R.id.pb_device_sensor_loading);
        alarmButton = view.findViewById(R.id.alarm);
        plantStrategyView = view.findViewById(R.id.plant_strategy);
        plantStrategyLayout = view.findViewById(R.id.fl_plant_strategy);
        intervalSeekBars = new SeekBar[3];
        intervalSeekBars[0] = view.findViewById(R.id.sb_interval_way_1);
        intervalSeekBars[1] = view.findViewById(R.id.sb_interval_way_2);

        timeValueWay1 = view.findViewById(R.id.tv_time_value_way_1);
        timeValueWay2 = view.findViewById(R.id.tv_time_value_way_2);
        if (hasLight) {
            ViewStub viewStub = view.findViewById(R.id.vs);
            viewStub.setVisibility(View.VISIBLE);
            //init views that belong to light
            switchButtons[2] = view.findViewById(R.id.switch_btn);
            powerNameViews[2] = view.findViewById(R.id.tv_power_name);
            lightSettingView = view.findViewById(R.id.tv_light_setting);
            intervalSeekBars[2] = view.findViewById(R.id.sb_interval_way_3);
            timeValueWay3 = view.findViewById(R.id.tv_time_value_way_3);

            view.findViewById(R.id.iv_light_timer).setOnClickListener(this);
            lightSettingView.setOnClickListener(this);
            switchButtons[2].setOnClickListener(this);
        }
        navigationLayout = view.findViewById(R.id.ll_navigation_select_view);
        navigationView = view.findViewById(R.id.iv_navigation_view);
        view.findViewById(R.id.iv_navigation_cancel).setOnClickListener(this);
        view.findViewById(R.id.iv_navigation_drive).setOnClickListener(this);
        view.findViewById(R.id.iv_navigation_transit).setOnClickListener(this);
        view.findViewById(R.id.iv_navigation_cycling).setOnClickListener(this);


        view.findViewById(R.id.iv_water_timer).setOnClickListener(this);
        view.findViewById(R.id.iv_spray_timer).setOnClickListener(this);

        deviceId = device.id;

        loadingDialog = LoadingDialog.create(getActivity());
        powerStates = new Boolean[3];
        List<Power> powerList = device.power;
        // With fewer than two entries, the index 0 and 1 reads below and in refreshSwitches would
        // fail. The list is therefore replaced by two default entries, both off, and written back
        // to the device.
        if (powerList == null || powerList.size() < 2) {
            powerList = new ArrayList<>();
            device.power = powerList;
            powerList.add(new Power(1, false, "浇水"));
            powerList.add(new Power(2, false, "喷雾"));
        }
        powerNameViews[0].setText(powerList.get(0).getName());
        powerNameViews[1].setText(powerList.get(1).getName());
        if (hasLight) {
            String powerName = "光照";
            // The light label keeps its default when the list has no third entry.
            if (powerList.size() > 2) {
                powerName = powerList.get(2).getName();
            }
            powerNameViews[2].setText(powerName);
        }

        // The alarm applies only when wateringType is 0. Otherwise its row and divider are hidden
        // and it gets no click listener.
        if (device.wateringType == 0) {
            this.alarmState = device.lowestLiquidHeight;
            alarmButton.setBackgroundResource(alarmState == 118 ? R.drawable.switch_btn_on :
                    R.drawable.switch_btn_off);
            alarmButton.setOnClickListener(this);
        } else {
            view.findViewById(R.id.fl_alarm_view).setVisibility(View.GONE);
            view.findViewById(R.id.line4).setVisibility(View.GONE);
        }
        // Sets the switches' enabled and selected states from device.power before the first
        // message 0 arrives.
        refreshSwitches();
    }

    private void bindListeners() {
        plantStrategyLayout.setOnClickListener(this);
        switchButtons[0].setOnClickListener(this);
        switchButtons[1].setOnClickListener(this);
        navigationView.setOnClickListener(this);
        powerNameViews[0].setOnLongClickListener(onPowerNameLongClick);
        powerNameViews[1].setOnLongClickListener(onPowerNameLongClick);
        if (powerNameViews[2] != null) {
            powerNameViews[2].setOnLongClickListener(onPowerNameLongClick);
        }
        intervalSeekBars[0].setOnSeekBarChangeListener(new Interval1SeekListener(this));
        intervalSeekBars[1].setOnSeekBarChangeListener(new Interval2SeekListener(this));
        //the third seek bar only exists when the light views are inflated
        if (intervalSeekBars[2] == null) {
            return;
        }
        intervalSeekBars[2].setOnSeekBarChangeListener(new Interval3SeekListener(this));
    }

    /**
     * Returns true so the long press is consumed and no click follows it.
     */
    private View.OnLongClickListener onPowerNameLongClick = view -> {
        switch (view.getId()) {
            case R.id.tv_power_name1:
                showRenameDialog(1);
                break;
            case R.id.tv_power_name2:
                showRenameDialog(2);
                break;
            case R.id.tv_power_name:
                showRenameDialog(3);
                break;
        }
        return true;
    };

    /**
     * Opens a name editor prefilled with the current label. Button 2 cancels; any other button
     * saves when the text is non-empty and passes InputValidator.isValidName, and otherwise keeps
     * the dialog open with a toast.
     */
    private void showRenameDialog(@IntRange(from = 1, to = 3) final int way) {
        String oldName = powerNameViews[way - 1].getText().toString();
        InputDialog dialog = new InputDialog(getActivity(), (which, inputDialog, inputText) -> {
            if (which == 2) {
                inputDialog.dismiss();
            } else {
                if (!TextUtils.isEmpty(inputText) && InputValidator.isValidName(inputText)) {
                    inputDialog.dismiss();
                    // An unchanged name closes the dialog without sending a command.
                    if (inputText.equals(oldName)) {
                        return;
                    }
                    loadingDialog.show();
                    ThreadPoolManager.getInstance().addTask(() -> {
                        boolean result = DeviceCommands.getInstance().modifySubDeviceName(deviceId, inputText, way);
                        // arg1 is 0 on success and -1 on failure, arg2 is the way, and obj holds
                        // the new name only on success. ControlHandler case 13 reads the message
                        // in this shape.
                        Message msg = Message.obtain(handler, 13, result ? 0 : -1, way);
                        if (result) {
                            msg.obj = inputText;
                        }
                        msg.sendToTarget();
                    });
                } else {
                    CommonUtils.showSingleToast(getActivity(), "请输入有效名字");
                }
            }
        });
        dialog.setTitle(R.string.name_edit);
        dialog.setInputText(oldName);
        dialog.show();
    }


    /**
     * Returns true when back only closes the navigation panel, meaning the caller should not
     * handle it further.
     */
    public boolean handleBackPressed() {
        if (navigationLayout != null && navigationLayout.getVisibility() == View.VISIBLE) {
            setNavigationVisible(false);
            return true;
        }
        return false;
    }


    /**
     * Also serves as the confirmation for togglePower: a pending wait ends here, so the timeout
     * toast never shows.
     */
    public void refreshSwitches() {
        if (waiting) {
            waiting = false;
            LoadingDialog.dismiss(loadingDialog);
            handler.removeCallbacks(timeoutTask);
        }

        // Needs a third entry in device.power whenever hasLight is true.
        powerStates[0] = device.power.get(0).getOn();
        powerStates[1] = device.power.get(1).getOn();
        if (hasLight) {
            powerStates[2] = device.power.get(2).getOn();
        }
        if (device.onLine) {
            // Only the first button's enabled state is checked, because the buttons are always
            // enabled or disabled together.
            if (!switchButtons[0].isEnabled()) {
                switchButtons[0].setEnabled(true);
                switchButtons[1].setEnabled(true);
                if (hasLight) {
                    switchButtons[2].setEnabled(true);
                }
            }
            // Selection is changed only where it differs from the cached state.
            if (switchButtons[0].isSelected() != powerStates[0]) {
                switchButtons[0].setSelected(powerStates[0]);
            }
            if (switchButtons[1].isSelected() != powerStates[1]) {
                switchButtons[1].setSelected(powerStates[1]);
            }
            if (hasLight && switchButtons[2].isSelected() != powerStates[2]) {
                switchButtons[2].setSelected(powerStates[2]);
            }
        } else {
            // Buttons are disabled while the device is offline but keep their last selection.
            switchButtons[0].setEnabled(false);
            switchButtons[1].setEnabled(false);
            if (hasLight) {
                switchButtons[2].setEnabled(false);
            }
        }
    }

    /**
     * If ready is true, or the view is already built (loadingBar is set), message 0 fills the
     * views now. Otherwise the view does not exist yet, so only the start-up delay is cut to 10
     * ms.
     */
    public void notifyUpdate(boolean ready) {
        if (ready || loadingBar != null) {
            handler.sendEmptyMessage(0);
        } else {
            delayMillis = 10;
        }
    }

    /**
     * Sends a one-way power command and waits. controlDevice's result is not read, so success
     * shows only when a later update reaches refreshSwitches, and timeoutTask reports failure
     * after 6000 ms.
     */
    private void togglePower(final int way) {
        if (!device.onLine) {
            CommonUtils.showSingleToast(getActivity(), R.string.device_not_online);
            return;
        }

        // Requests the opposite of the cached state; for example, powerStates[0] false with way 1
        // sends on = true.
        boolean on = !powerStates[way - 1];
        //turning on water or spray while the low level alarm is on and the water level is low
        if (on && device.liquidHeight == 118 && alarmState == 118 && device.wateringType == 0
                && way != 3) {
            CommonUtils.showToast(getActivity(), "当前水位偏低，请给水箱加水或关闭 低水位报警。");
            return;
        }

        List<Power> powerList = new ArrayList<>();
        Power power = new Power(way, on);
        powerList.add(power);
        loadingDialog.show();
        waiting = true;
        handler.postDelayed(timeoutTask, 6000);
        // The command carries only the changed way, in a new device object built from deviceId, so
        // this.device keeps its old states until the next update.
        CentralControlDevice deviceClone = new CentralControlDevice(0x70, 0x70,
                deviceId, deviceId,
                true, powerList);
        ThreadPoolManager.getInstance().addTask(() -> DeviceCommands.getInstance().controlDevice(deviceClone));
    }
}
