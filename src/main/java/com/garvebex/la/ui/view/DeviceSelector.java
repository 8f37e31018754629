/*
 * Bottom-anchored, full-width dialog with two pages that share one state. Tapping a device stores
 * its id, reports its name and closes the dialog. A history button on the date page reports the
 * kind, the stored device id and the checked date. The date is held as checked positions in three
 * lists: the year position is an offset from firstYear. The day list is rebuilt for the checked
 * year and month each time either changes. setDevices must run before the device page shows
 * anything.
 */
package com.garvebex.la.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.adapter.DateWheelAdapter;

import com.garvebex.gillii.protocol.terminal.object.device.HJDevice;
import com.garvebex.la.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * History picker at the bottom of the screen. Page 0 lists the devices (group rows are left out);
 * page 1 is a year/month/day wheel with one button per history kind: sensor charts (-1), switch
 * records (-2) and warnings (-3).
 */
public class DeviceSelector implements View.OnClickListener {

    /**
     * Years the date wheel offers, ending with the current one.
     */
    private static final int YEARS = 5;

    private final Activity activity;
    private final Dialog dialog;
    private final View devicePage;
    private final View datePage;
    private final ListView deviceList;
    private final ListView yearWheel;
    private final ListView monthWheel;
    private final ListView dayWheel;
    /**
     * Year shown at position 0 of the year wheel; with YEARS = 5 and current year Y it is Y - 4,
     * so the wheel runs Y-4..Y.
     */
    private final int firstYear;
    /**
     * Kept parallel to the names given to the list adapter, so a tapped position indexes it
     * directly.
     */
    private final List<HJDevice> devices = new ArrayList<>();
    private DeviceSelectListener selectListener;
    /**
     * Null until a device is tapped; it survives later shows and is passed as is to onSelected.
     */
    private String deviceId;

    public DeviceSelector(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.ViewDialog);
        dialog.setContentView(R.layout.view_device_selector);
        // Gravity and MATCH_PARENT width make the dialog a full-width sheet at the bottom.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        devicePage = dialog.findViewById(R.id.ll_selector_device);
        datePage = dialog.findViewById(R.id.ll_selector_date);
        deviceList = (ListView) dialog.findViewById(R.id.lv_selector_devices);
        yearWheel = (ListView) dialog.findViewById(R.id.wv_selector_year);
        monthWheel = (ListView) dialog.findViewById(R.id.wv_selector_month);
        dayWheel = (ListView) dialog.findViewById(R.id.wv_selector_day);
        dialog.findViewById(R.id.tv_selector_sensor).setOnClickListener(this);
        dialog.findViewById(R.id.tv_selector_power).setOnClickListener(this);
        dialog.findViewById(R.id.tv_selector_warning).setOnClickListener(this);

        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HJDevice device = devices.get(position);
                deviceId = device.id;
                if (selectListener != null) {
                    selectListener.onDeviceNameChanged(device.name);
                }
                close();
            }
        });

        // Today is checked at first; the day wheel follows the month's length.
        Calendar today = Calendar.getInstance();
        firstYear = today.get(Calendar.YEAR) - YEARS + 1;
        yearWheel.setAdapter(new DateWheelAdapter(activity, firstYear, firstYear + YEARS - 1));
        monthWheel.setAdapter(new DateWheelAdapter(activity, 1, 12));
        // Position YEARS - 1 is the current year, the last one the wheel offers.
        yearWheel.setItemChecked(YEARS - 1, true);
        // Calendar.MONTH is 0-based, matching the month wheel's positions for months 1..12.
        monthWheel.setItemChecked(today.get(Calendar.MONTH), true);
        // updateDays reads the checked year and month, so it has to run after both are checked. It
        // gets today's day as a 0-based position.
        updateDays(today.get(Calendar.DAY_OF_MONTH) - 1);
        yearWheel.setSelection(YEARS - 1);
        monthWheel.setSelection(today.get(Calendar.MONTH));
        dayWheel.setSelection(today.get(Calendar.DAY_OF_MONTH) - 1);
        // Shared by the year and month wheels. The day list is rebuilt while the checked day is
        // kept where it still fits.
        AdapterView.OnItemClickListener monthChange = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old checked day is read before updateDays replaces the day adapter.
                updateDays(dayWheel.getCheckedItemPosition());
            }
        };
        yearWheel.setOnItemClickListener(monthChange);
        monthWheel.setOnItemClickListener(monthChange);
    }

    private void updateDays(int checkedDay) {
        Calendar month = Calendar.getInstance();
        // clear() drops the time fields, so only the year, month and day set below count.
        month.clear();
        // The month position passes straight through because Calendar months are 0-based too.
        month.set(firstYear + yearWheel.getCheckedItemPosition(), monthWheel.getCheckedItemPosition(), 1);
        // For example, a leap-year February gives 29, so the day wheel offers 1..29.
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setAdapter(new DateWheelAdapter(activity, 1, days));
        // Clamps the kept day into 0..days-1. A checked 31st (position 30) becomes position 29 in
        // a 30-day month, and -1 for no checked item becomes 0.
        dayWheel.setItemChecked(Math.min(Math.max(checkedDay, 0), days - 1), true);
    }

    public void setSelectListener(DeviceSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Takes the list shown by the device tab: group rows and devices; only the devices are offered.
     */
    public void setDevices(List<HJDevice> items) {
        devices.clear();
        List<String> names = new ArrayList<>();
        if (items != null) {
            for (HJDevice item : items) {
                // Type -1 marks a group row, which is left out of both the list and the names.
                if (item.type != -1) {
                    devices.add(item);
                    names.add(item.name);
                }
            }
        }
        // A new adapter on each call, so the shown names always match devices.
        deviceList.setAdapter(new ArrayAdapter<>(activity, R.layout.view_select_item, R.id.tv_select_item, names));
    }

    /**
     * @param page 0 the device list, 1 the date wheel
     */
    public void showSelector(int page) {
        // Any page other than 0 or 1 hides both pages.
        devicePage.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        datePage.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void close() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int type;
        switch (v.getId()) {
            case R.id.tv_selector_sensor:
                type = -1;
                break;
            case R.id.tv_selector_power:
                type = -2;
                break;
            default:
                // Any other clicked view, the warning button included, maps to -3.
                type = -3;
                break;
        }
        // Positions become a date. For example, with firstYear Y-4, positions 4, 0 and 9 give year
        // Y, month 01 and day 10. The fixed locale keeps the digits ASCII.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", firstYear + yearWheel.getCheckedItemPosition(),
                monthWheel.getCheckedItemPosition() + 1, dayWheel.getCheckedItemPosition() + 1);
        if (selectListener != null) {
            // The dialog stays open here, and deviceId is null if no device was picked.
            selectListener.onSelected(type, deviceId, date);
        }
    }

    public interface DeviceSelectListener {
        /**
         * @param type -1 sensor charts, -2 switch records, -3 warnings
         * @param date yyyy-MM-dd
         */
        void onSelected(int type, String deviceId, String date);

        void onDeviceNameChanged(String name);
    }
}
