/*
 * Control page for a central control device on a GATT connection. It shows two power switches
 * (three with hasLight), the matching interval bars, a networking toggle, a low-water alarm
 * toggle, a plant strategy and a restart action. Taps send commands through the controller and
 * then request fresh state. Results come back through refreshState, refreshPlant, onPowerSet and
 * onCommandResult, which copy fields of the shared CentralControlDevice into the views.
 * newInstance must set the device, controller and light flag before the view is created, because
 * initViews reads them.
 */
package com.garvebex.la.ui.device;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;
import app.ble.gatt.BleScanner;
import app.ble.gatt.GattConnection;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.gillii.protocol.terminal.object.Power;
import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;
import com.garvebex.la.ui.PlantStrategySelectActivity;
import com.garvebex.la.ui.view.ConfirmDialog;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlantControlFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for PlantStrategySelectActivity, checked again in onActivityResult.
     */
    private final static int REQUEST_PLANT_CODE = 0;

    private CentralControlDevice device;
    private String deviceId;

    /**
     * Slot i of the switch, name and state arrays belongs to power i+1, and the third slot is
     * filled only when hasLight is set.
     */
    private Button[] switchButtons;
    private TextView[] powerNameViews;
    private boolean[] powerStates;
    private Button gprsButton;
    TextView intervalText1;
    TextView intervalText2;
    TextView intervalText3;
    private Button alarmButton;
    private TextView plantStrategyText;
    private FrameLayout plantStrategyLayout;
    private TextView lightSettingText;
    private SeekBar[] intervalBars;

    /**
     * Picks the bar that onCommandResult updates after command 106. It must be 1 to 3 at that
     * point, because it indexes intervalBars minus one.
     */
    int currentPowerIndex; // 从 1 开始
    /**
     * Last frequency shown, so the light label is rewritten only when the value changes.
     */
    private int frequency;
    GattConnection controller;
    int pendingIndex = 0;
    /**
     * Set by newInstance. It decides whether the third power, its interval bar and the light views
     * exist.
     */
    private boolean hasLight;
    // 低水位报警状态，118 表示开启
    public int alarmState = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the strategy screen is handled. The name is stored on the
        // device and shown. A positive plant id is pushed with the device id taken from
        // BleScanner.
        if (requestCode == REQUEST_PLANT_CODE && resultCode == Activity.RESULT_OK) {
            String plantName = data.getStringExtra("PlantName");
            int plantId = data.getIntExtra("PlantId", 0);
            // plantSpecies is created on demand, so the first selection has somewhere to keep the
            // name.
            if (device.plantSpecies == null) {
                device.plantSpecies = new PlantSpecies();
            }
            device.plantSpecies.plantName = plantName;
            plantStrategyText.setText(plantName);
            if (plantId > 0) {
                String deviceId = BleScanner.getInstance().getDeviceId();
                controller.pushSingle(deviceId, plantId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // switch_btn is the light (power 3), and switch_btn_1 and switch_btn_2 are powers 1 and 2.
        switch (v.getId()) {
            case R.id.switch_btn:
                togglePower(3);
                break;
            case R.id.switch_btn_1:
                togglePower(1);
                break;
            case R.id.switch_btn_2:
                togglePower(2);
                break;
            case R.id.btn_gprs:
                // 切换联网状态
                boolean state = !gprsButton.isSelected();
                // The button is not flipped here; it follows the state later applied by
                // refreshState or onCommandResult.
                if (controller.setGprs(state)) {
                    controller.requestState();
                } else {
                    CommonUtils.showMessage(getActivity(), "操作失败");
                }
                break;
            case R.id.fl_recover_view:
                showRestartDialog();
                break;
            case R.id.fl_plant_strategy:
                startActivityForResult(new Intent(getActivity(), PlantStrategySelectActivity.class), REQUEST_PLANT_CODE);
                break;
            case R.id.alarm: // 切换低水位报警
                // The alarm toggles between 0 (off) and 118 (on). Any other nonzero current value
                // is treated as on, so 0 is sent.
                int nextState = alarmState == 0 ? 118 : 0;
                if (controller.setLowLevelAlarm(nextState)) {
                    controller.requestState();
                } else {
                    CommonUtils.showToast(getActivity(), R.string.issued_failed);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_strategy, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initViews fills the arrays and fields that bindListeners and
        // refreshPlant then use.
        initViews(view);
        bindListeners();
        refreshPlant();
    }

    private void bindListeners() {
        alarmButton.setOnClickListener(this);
        plantStrategyLayout.setOnClickListener(this);
        // Only the first two switches are bound here; the light switch gets its listener in
        // initViews.
        switchButtons[0].setOnClickListener(this);
        switchButtons[1].setOnClickListener(this);
        gprsButton.setOnClickListener(this);

        intervalBars[0].setOnSeekBarChangeListener(new PlantInterval1SeekListener(this));
        intervalBars[1].setOnSeekBarChangeListener(new PlantInterval2SeekListener(this));
        // The third bar exists only with light.
        if (intervalBars[2] == null) {
            return;
        }
        intervalBars[2].setOnSeekBarChangeListener(new PlantInterval3SeekListener(this));
    }

    private void showRestartDialog() {
        // which == 1 is taken as the confirm choice, and the dialog is dismissed either way.
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), (which, dialog2) -> {
            dialog2.dismiss();
            if (which == 1) {
                controller.restart();
            }
        });
        dialog.setMessage(R.string.restart);
        dialog.show();
    }

    public void refreshState() {
        // Each view is touched only when the device value differs from what is already shown.
        boolean gprs = controller.isGprsOn();
        if (gprsButton.isSelected() != gprs) {
            gprsButton.setSelected(gprs);
        }

        // lowestLiquidHeight holds the alarm setting: 118 draws the switch on and any other value
        // draws it off.
        int liquidHeight = device.lowestLiquidHeight;
        if (liquidHeight != alarmState) {
            alarmState = liquidHeight;
            alarmButton.setBackgroundResource(
                    alarmState == 118 ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        }

        int freq = device.frequency;
        if (frequency != freq) {
            frequency = freq;
            // 0 means steady light; any other value, for example 5, shows the strobe text with
            // 5Hz.
            String text = frequency == 0 ? "模式：常亮" : String.format(Locale.CHINA, "模式：频闪 %dHz", frequency);
            lightSettingText.setText(text);
        }
    }

    // 初始化界面
    private void initViews(View v) {
        // Arrays are sized for three powers, and the light slots stay null unless hasLight fills
        // them further down.
        switchButtons = new Button[3];
        switchButtons[0] = (Button) v.findViewById(R.id.switch_btn_1);
        switchButtons[1] = (Button) v.findViewById(R.id.switch_btn_2);

        powerNameViews = new TextView[3];
        powerNameViews[0] = (TextView) v.findViewById(R.id.tv_power_name1);
        powerNameViews[1] = (TextView) v.findViewById(R.id.tv_power_name2);


        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.pb_device_sensor_loading);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);

        alarmButton = (Button) v.findViewById(R.id.alarm);
        plantStrategyText = (TextView) v.findViewById(R.id.plant_strategy);
        plantStrategyLayout = (FrameLayout) v.findViewById(R.id.fl_plant_strategy);
        intervalBars = new SeekBar[3];
        intervalBars[0] = (SeekBar) v.findViewById(R.id.sb_interval_way_1);
        intervalBars[1] = (SeekBar) v.findViewById(R.id.sb_interval_way_2);
        intervalText1 = (TextView) v.findViewById(R.id.tv_time_value_way_1);
        intervalText2 = (TextView) v.findViewById(R.id.tv_time_value_way_2);
        // Timer and camera-navigation icons are hidden, while the remote and recover rows are
        // shown.
        v.findViewById(R.id.iv_water_timer).setVisibility(View.GONE);
        v.findViewById(R.id.iv_spray_timer).setVisibility(View.GONE);
        v.findViewById(R.id.fl_remote_view).setVisibility(View.VISIBLE);
        gprsButton = (Button) v.findViewById(R.id.btn_gprs);
        View recoverView = v.findViewById(R.id.fl_recover_view);
        recoverView.setVisibility(View.VISIBLE);
        // The recover tap goes to the same onClick switch, which opens the restart dialog.
        recoverView.setOnClickListener(this::onClick);
        v.findViewById(R.id.iv_navigation_view).setVisibility(View.GONE);

        // Reads the device given to newInstance, so that must run first.
        deviceId = device.id;

        powerStates = new boolean[3];

        List<Power> powers = device.power;
        // With fewer than two entries, the list is replaced by default watering and spraying
        // powers, both off. This writes back to the shared device.
        if (powers == null || powers.size() < 2) {
            // 还原默认命名
            device.power = new ArrayList<>();
            powers = device.power;
            powers.add(new Power(1, false, "浇水"));
            powers.add(new Power(2, false, "喷雾"));
        }

        powerNameViews[0].setText(powers.get(0).getName());
        powerNameViews[1].setText(powers.get(1).getName());
        if (hasLight) {
            // A default light power is added only when the third entry is missing.
            if (powers.size() < 3) {
                powers.add(new Power(3, false, "光照"));
            }
            ((ViewStub) v.findViewById(R.id.vs)).setVisibility(View.VISIBLE);
            switchButtons[2] = (Button) v.findViewById(R.id.switch_btn);
            powerNameViews[2] = (TextView) v.findViewById(R.id.tv_power_name);
            lightSettingText = (TextView) v.findViewById(R.id.tv_light_setting);
            intervalBars[2] = (SeekBar) v.findViewById(R.id.sb_interval_way_3);
            intervalText3 = (TextView) v.findViewById(R.id.tv_time_value_way_3);
            v.findViewById(R.id.iv_light_timer).setVisibility(View.GONE);
            lightSettingText.setOnClickListener(this::onClick);
            switchButtons[2].setOnClickListener(this::onClick);
            powerNameViews[2].setText(powers.get(2).getName());
        }

        // The alarm starts drawn as off. refreshPlant redraws it when the device value differs
        // from alarmState.
        alarmButton.setBackgroundResource(R.drawable.switch_btn_off);
    }

    /**
     * Shows the plant name, or the no-plant text when there is none. It then syncs the alarm
     * button and refreshes the switches and interval bars.
     */
    public void refreshPlant() {
        PlantSpecies plantSpecies = device.plantSpecies;
        if (device.plantSpecies == null) {
            plantStrategyText.setText(R.string.no_plant);
        } else
            plantStrategyText.setText(plantSpecies.plantName);
        if (alarmState!= device.lowestLiquidHeight) {
            alarmState = device.lowestLiquidHeight;
            alarmButton.setBackgroundResource(
                    alarmState == 118 ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        }
        refreshPower(true);
    }

    /**
     * Any failure only shows a toast. On success the code picks what to update: 100 the alarm, 106
     * an interval, 55 networking and 107 the light mode. Other codes do nothing.
     */
    public void onCommandResult(int command, boolean result) {
        if (!result) {
            CommonUtils.showToast(getActivity(), R.string.issued_failed);
            return;
        }
        switch (command) {
            case 100:
                // 低水位报警设置成功
                alarmState = device.lowestLiquidHeight;
                alarmButton.setBackgroundResource(
                        alarmState == 118 ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
                controller.updateLowLevelAlarm(deviceId, alarmState);
                break;
            case 106:
                // 切换数据上抛时间成功
                int progress;
                // Ways 1 to 3 map to interval1 to interval3; for example, currentPowerIndex 2 sets
                // intervalBars[1] from interval2.
                if (currentPowerIndex == 1) {
                    progress = device.interval1;
                } else if (currentPowerIndex == 2) {
                    progress = device.interval2;
                } else if (currentPowerIndex == 3) {
                    progress = device.interval3;
                } else {
                    progress = 0;
                }
                intervalBars[currentPowerIndex - 1].setProgress(progress);
                controller.updateInterval(deviceId, currentPowerIndex, progress);
                break;
            case 55:
                // 切换联网状态成功
                boolean b = controller.isGprsOn();
                gprsButton.setSelected(b);

                // The report runs on a pool thread and reads isGprsOn again there.
                ThreadPoolManager.getInstance().addTask(()->{
                    // 上报联网模块的电源状态
                    DeviceCommands.getInstance().reportDevicePower(deviceId, 1, controller.isGprsOn(), 6);
                });
                break;
            case 107:
                // Uses the same text rule as refreshState, but always writes the label.
                int freq = device.frequency;
                String text = freq == 0 ? "模式：常亮" : String.format(Locale.CHINA, "模式：频闪 %dHz", freq);
                lightSettingText.setText(text);
                break;
        }
    }

    /**
     * A negative index means failure. Otherwise powerIndex counts from 1 and must fit the arrays,
     * so 1 to 2, or up to 3 with light.
     */
    public void onPowerSet(int powerIndex, boolean state) {
        if (powerIndex < 0) {
            // 出错了
            CommonUtils.showMessage(getActivity(), "控制失败");
            return;
        }

        // Both the local cache and the device's Power entry are updated before the switches are
        // redrawn. Passing false leaves the bars and alarm untouched.
        powerStates[powerIndex - 1] = state;
        device.power.get(powerIndex - 1).setOn(state);
        refreshPower(false);

        ThreadPoolManager.getInstance().addTask(()->{
            DeviceCommands.getInstance().reportDevicePower(deviceId, powerIndex, state, 5);
        });
    }

    /**
     * Entries 0 and 1 are always read, and entry 2 only with light, so device.power must hold that
     * many. Passing true also resets the interval bars and the alarm drawable.
     */
    public void refreshPower(boolean position) {
        powerStates[0] = device.power.get(0).getOn();

        powerStates[1] = device.power.get(1).getOn();
        // If the first switch is disabled, all switches are enabled together, with the first one
        // standing for the group.
        if (!switchButtons[0].isEnabled()) {
            switchButtons[0].setEnabled(true);
            switchButtons[1].setEnabled(true);
            if (hasLight) {
                switchButtons[2].setEnabled(true);
            }
        }
        switchButtons[0].setSelected(powerStates[0]);
        switchButtons[1].setSelected(powerStates[1]);
        if (hasLight) {
            powerStates[2] = device.power.get(2).getOn();
            switchButtons[2].setSelected(powerStates[2]);
        }

        if (!position) return;
        // 更新时间间隔
        intervalBars[0].setProgress(device.interval1);
        intervalBars[1].setProgress(device.interval2);
        if (hasLight) {
            intervalBars[2].setProgress(device.interval3);
        }
        alarmButton.setBackgroundResource(
                alarmState == 118 ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
    }

    // 切换电源
    private void togglePower(@IntRange(from = 1, to = 3) int powerIndex) {
        // 切换电源状态
        if (!controller.isConnected()) {
            CommonUtils.showToast(getActivity(), R.string.device_not_connected);
            return;
        }
        // The next state is the inverse of the cached powerStates, not of the button's selection.
        boolean nextState = !powerStates[powerIndex - 1];
        // For example, liquidHeight 118 with alarmState 118 blocks turning a power on, but this
        // check never blocks turning one off.
        if (nextState && (device.liquidHeight==118) && (alarmState==118)) {
            // 从关到开，同时液位开关开启且液位不足，提示关液位开关或补液
            CommonUtils.showWarning(getActivity(), "当前水位偏低，请给水箱加水或关闭 低水位报警。");
            return;
        }

        // powerStates is not changed here; onPowerSet or refreshPower updates it when the device
        // answers.
        if (controller.setPower(powerIndex, nextState)) {
            controller.requestState();
        } else {
            CommonUtils.showMessage(getActivity(), "控制失败");
        }
    }

    /**
     * The fields are set directly on this instance, and device and controller are later used
     * without null checks.
     */
    public static PlantControlFragment newInstance(CentralControlDevice device, GattConnection controller, boolean hasLight) {
        PlantControlFragment fragment = new PlantControlFragment();
        fragment.device = device;
        fragment.controller = controller;
        fragment.hasLight = hasLight;

        return fragment;
    }
}
