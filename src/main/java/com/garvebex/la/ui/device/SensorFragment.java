/*
 * Shows soil moisture, temperature, water level and battery from a CentralControlDevice. Each
 * value is coloured red when out of range and theme green otherwise. refreshValues reads the
 * device fields directly and can be called again once the view exists.
 */
package com.garvebex.la.ui.device;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;

public class SensorFragment extends Fragment {

    CentralControlDevice device;
    /**
     * A SpinRunnable bound to this fragment; spinning is the flag that the runnable sets and then
     * loops on.
     */
    private Runnable spinRunnable = new SpinRunnable(this);
    boolean spinning;

    TextView soilText;
    TextView temperatureText;
    TextView levelText;
    TextView batteryText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_table_sensor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        soilText = (TextView) view.findViewById(R.id.tv_soil_value);
        temperatureText = (TextView) view.findViewById(R.id.tv_temperature_value);
        levelText = (TextView) view.findViewById(R.id.tv_level_value);
        batteryText = (TextView) view.findViewById(R.id.tv_battery_value);
        view.findViewById(R.id.iv_camera_view).setVisibility(View.GONE);
        // Values are filled only when newInstance supplied a device.
        if (device != null) refreshValues();
    }

    public void refreshValues() {
        int moistness = device.soilMoisture;
        // Readings above 100 show as 0%. For example, 130 shows 0% in green, 20 shows red, and 0
        // stays green.
        if (moistness > 100) moistness = 0;
        if (moistness>0 && moistness < 25)
            soilText.setTextColor(Color.RED);
        else
            soilText.setTextColor(getResources().getColor(R.color.app_theme_green_light));

        soilText.setText(moistness + "%");

        int temperature = device.indoorTemperature;
        // Red outside the inclusive range 5 to 30; for example, 4 and 31 are red, while 5 and 30
        // are green.
        if (temperature<5 || temperature> 30)
            temperatureText.setTextColor(Color.RED);
        else
            temperatureText.setTextColor(getResources().getColor(R.color.app_theme_green_light));
        temperatureText.setText(temperature + "℃");
        
        // 119：水位正常，118：水位低
        int liquidHeight = device.liquidHeight;
        if (liquidHeight==119) {
            levelText.setTextColor(getResources().getColor(R.color.app_theme_green_light));
            levelText.setText("水位正常");
        } else if (liquidHeight==118) {
            levelText.setTextColor(Color.RED);
            levelText.setText("水位低");
        } else {
            levelText.setTextColor(Color.GRAY);
            levelText.setText("无水位");
        }
        int power = device.electricQuantity;
        // A battery level below 20 is red, and 20 or more is green.
        if (power<20) batteryText.setTextColor(Color.RED);
        else batteryText.setTextColor(getResources().getColor(R.color.app_theme_green_light));
        batteryText.setText(power+"%");
    }

    public static SensorFragment newInstance(CentralControlDevice device) {
        SensorFragment fragment = new SensorFragment();
        fragment.device = device;
        return fragment;
    }
}
