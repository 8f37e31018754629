package com.garvebex.la.ui.device;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.auth.WeatherLocator;

import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;

/**
 * Monitor page of a cloud device: soil moisture, temperature, water level and battery, with the
 * same colour rules as SensorFragment, the weather of the device's place and the camera entry. The
 * device must be set through newInstance before the view is created; the activity's poller updates
 * it in place and then calls refresh.
 */
public class DeviceDetailFragment extends Fragment {

    CentralControlDevice contact;
    View infoLayout;
    TextView line1View;
    TextView line2View;
    TextView line3View;

    private TextView soilText;
    private TextView temperatureText;
    private TextView levelText;
    private TextView batteryText;

    public static DeviceDetailFragment newInstance(CentralControlDevice device) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.contact = device;
        return fragment;
    }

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
        view.findViewById(R.id.iv_camera_view).setOnClickListener(new CameraEntryListener(this));
        // The weather block shows until InfoCallback learns there is nothing to show.
        infoLayout = view.findViewById(R.id.ll_weather_info);
        line1View = (TextView) view.findViewById(R.id.tv_weather_line1);
        line2View = (TextView) view.findViewById(R.id.tv_weather_line2);
        line3View = (TextView) view.findViewById(R.id.tv_weather_line3);
        infoLayout.setVisibility(View.VISIBLE);
        WeatherLocator.query(getActivity(), contact.locX, contact.locY, new InfoCallback(this));
        refresh(0);
    }

    /**
     * A warning pushed for this device (a CMDAE code) marks the reading it is about.
     */
    public void onWarning(int type) {
        refresh(type);
    }

    /**
     * Shows the device's readings. warning is a CMDAE code (1 soil moisture low, 3 water low, 4
     * battery low, 5 temperature high) whose reading is shown red; 0 marks none.
     */
    public void refresh(int warning) {
        int moistness = contact.soilMoisture;
        // Readings above 100 are shown as 0%.
        if (moistness > 100) moistness = 0;
        int green = getResources().getColor(R.color.app_theme_green_light);
        soilText.setTextColor(warning == 1 || (moistness > 0 && moistness < 25) ? Color.RED : green);
        soilText.setText(moistness + "%");

        int temperature = contact.indoorTemperature;
        temperatureText.setTextColor(warning == 5 || temperature < 5 || temperature > 30 ? Color.RED : green);
        temperatureText.setText(temperature + "℃");

        // 119：水位正常，118：水位低
        int liquidHeight = contact.liquidHeight;
        if (liquidHeight == 118 || warning == 3) {
            levelText.setTextColor(Color.RED);
            levelText.setText("水位低");
        } else if (liquidHeight == 119) {
            levelText.setTextColor(green);
            levelText.setText("水位正常");
        } else {
            levelText.setTextColor(Color.GRAY);
            levelText.setText("无水位");
        }

        int power = contact.electricQuantity;
        batteryText.setTextColor(warning == 4 || power < 20 ? Color.RED : green);
        batteryText.setText(power + "%");
    }
}
