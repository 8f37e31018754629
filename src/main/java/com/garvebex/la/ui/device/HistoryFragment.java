/*
 * Shows one device's history for a chosen date, either as four hourly sensor charts in
 * sensorScrollView or as power-status or warning records in alarmList. Tapping the device or date
 * label opens deviceSelector, and its choice comes back through onSelected. onSelected switches
 * the visible view, shows loadingDialog and queues SensorDataLoader, PowerStatusLoader or
 * WarningMessageLoader on the thread pool. The loaders write into this fragment's package-private
 * fields and send code 0, 1 or 2 to handler, a HistoryHandler that closes the dialog and redraws.
 * All views are looked up through the activity in onActivityCreated, so they are null before it
 * runs.
 */
package com.garvebex.la.ui.device;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapter.WarningPowerAdapter;
import app.account.auth.CommonUtils;
import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.CentralControlDeviceWarningMessage;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.DeviceSelector;
import com.garvebex.la.ui.view.LoadingDialog;
import com.garvebex.la.ui.view.SensorAreaChartView;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment
        implements DeviceSelector.DeviceSelectListener {
    /**
     * 传感器曲线视图
     */
    ScrollView sensorScrollView;
    /**
     * 警告电量列表
     */
    RecyclerView alarmList;
    /**
     * loading dialog
     */
    LoadingDialog loadingDialog;
    /**
     * device and date selector dialog
     */
    DeviceSelector deviceSelector;
    /**
     * Shows the picked device; onDeviceNameChanged updates it, and a tap opens the selector with
     * 0.
     */
    private TextView deviceNameView;
    /**
     * Shows the picked date, set in onSelected; a tap opens the selector with 1.
     */
    private TextView dateView;
    /**
     * alarm list adapter
     */
    WarningPowerAdapter alarmAdapter;
    /**
     * warning messages
     */
    List<CentralControlDeviceWarningMessage> warningMessages;
    /**
     * hourly sensor values
     */
    List<Double> soilMoistureValues;
    /**
     * These three and soilMoistureValues are parallel lists with one value per hour slot.
     * SensorDataLoader creates them on its first load and always adds to all four together, so
     * they keep the same length.
     */
    List<Double> temperatureValues;
    List<Double> batteryValues;
    List<Double> levelValues;
    /**
     * sensor charts
     */
    SensorAreaChartView soilMoistureChart, temperatureChart, batteryChart, levelChart;
    /**
     * handler receiving results of the worker tasks
     */
    Handler handler = new HistoryHandler(this);

    /**
     * Must run before any selection, since the loaders and HistoryHandler read the views, charts
     * and adapter set here.
     */
    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        deviceNameView = (TextView) getActivity().findViewById(R.id.tv_select_device);
        dateView = (TextView) getActivity().findViewById(R.id.tv_select_date);

        sensorScrollView = (ScrollView) getActivity().findViewById(R.id.view_sensor);
        alarmList = (RecyclerView) getActivity().findViewById(R.id.alarm_list);
        // One adapter serves both the power and the warning views; it wraps warningMessages, which
        // WarningMessageLoader refills. A failed load of any type is shown through it, so it exists
        // from the start, before the first sensor load.
        warningMessages = new ArrayList<>();
        alarmList.setLayoutManager(new LinearLayoutManager(getActivity()));
        alarmAdapter = new WarningPowerAdapter(getActivity(), warningMessages);
        alarmList.setAdapter(alarmAdapter);
        soilMoistureChart = (SensorAreaChartView) getActivity().findViewById(R.id.history_soil_hum);
        temperatureChart = (SensorAreaChartView) getActivity().findViewById(R.id.history_temperature);
        batteryChart = (SensorAreaChartView) getActivity().findViewById(R.id.history_battery);
        levelChart = (SensorAreaChartView) getActivity().findViewById(R.id.history_level);
        soilMoistureChart.setOffset(100, 20);
        temperatureChart.setOffset(100, 20);
        batteryChart.setOffset(100, 20);
        // levelChart alone gets offset (3, 1) and sensor type 1; SensorDataLoader only gives it
        // the values 1 or 2.
        levelChart.setOffset(3, 1);
        levelChart.setSensorType(1);
        loadingDialog = new LoadingDialog(getActivity());
        deviceSelector = new DeviceSelector(getActivity());
        deviceSelector.setSelectListener(this);
        // The device list is copied in now, and again in onHiddenChanged whenever the fragment is
        // shown.
        deviceSelector.setDevices(DeviceListManager.getInstance().getVisibleItems());
        deviceNameView.setOnClickListener(new DeviceSelectClickListener(this));
        dateView.setOnClickListener(new DateSelectClickListener(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.history_layout, container, false);
    }

    /**
     * Pending loader results are dropped and both dialogs closed before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (deviceSelector != null) {
            deviceSelector.close();
        }
        super.onDestroy();
    }

    /**
     * Refreshes the selector's devices each time the fragment becomes visible, so changes to the
     * device list made meanwhile appear.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            deviceSelector.setDevices(DeviceListManager.getInstance().getVisibleItems());
        }
    }

    /**
     * PowerStatusLoader and WarningMessageLoader take (deviceId, date), while SensorDataLoader
     * takes (date, deviceId); these wrappers keep that order out of onSelected.
     */
    private void loadPowerStatus(final String date, final String deviceId) {
        ThreadPoolManager.getInstance().addTask(new PowerStatusLoader(this, deviceId, date));
    }

    private void loadSensorData(String date, String deviceId) {
        ThreadPoolManager.getInstance().addTask(new SensorDataLoader(this, date, deviceId));
    }

    /**
     * The selector is closed and the date label set even when deviceId is empty, in which case
     * only a toast follows. Codes -2 and -3 share alarmList. Each branch flips visibility only
     * when needed and relies on HistoryHandler to close loadingDialog on any result.
     */
    @Override
    public void onSelected(int selectedType, String deviceId, String date) {
        deviceSelector.close();
        dateView.setText(date);
        // 空保护
        if (TextUtils.isEmpty(deviceId)) {
            CommonUtils.showSingleToast(getActivity(), "没有设备");
            return;
        }
        // -1: sensor charts, -2: power status, -3: warning messages
        if (selectedType == -1) {
            if (sensorScrollView.getVisibility() != View.VISIBLE) {
                alarmList.setVisibility(View.GONE);
                sensorScrollView.setVisibility(View.VISIBLE);
            }
            loadingDialog.show();
            loadSensorData(date, deviceId);
        } else if (selectedType == -2) {
            if (alarmList.getVisibility() != View.VISIBLE) {
                sensorScrollView.setVisibility(View.GONE);
                alarmList.setVisibility(View.VISIBLE);
            }
            loadingDialog.show();
            loadPowerStatus(date, deviceId);
        } else if (selectedType == -3) {
            if (alarmList.getVisibility() != View.VISIBLE) {
                sensorScrollView.setVisibility(View.GONE);
                alarmList.setVisibility(View.VISIBLE);
            }
            loadingDialog.show();
            loadWarnings(date, deviceId);
        }
    }

    @Override
    public void onDeviceNameChanged(String name) {
        deviceNameView.setText(name);
    }

    private void loadWarnings(String date, String deviceId) {
        ThreadPoolManager.getInstance().addTask(new WarningMessageLoader(this, deviceId, date));
    }
}
