package com.garvebex.la.ui.device;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.account.auth.WeatherLocator;

import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;

/**
 * Monitor page of a cloud device: SensorFragment's readings, with a pushed warning's reading shown
 * red, the weather of the device's place and the camera entry. The device must be set through
 * newInstance before the view is created; the activity's poller updates it in place and then calls
 * refresh.
 */
public class DeviceDetailFragment extends SensorFragment {

    View infoLayout;
    TextView line1View;
    TextView line2View;
    TextView line3View;

    public static DeviceDetailFragment newInstance(CentralControlDevice device) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.device = device;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment the system recreates has no device, so the page closes, as
        // CentralControlFragment does.
        if (device == null) {
            getActivity().finish();
            return;
        }
        View camera = view.findViewById(R.id.iv_camera_view);
        camera.setVisibility(View.VISIBLE);
        camera.setOnClickListener(new CameraEntryListener(this));
        // The weather block shows until InfoCallback learns there is nothing to show.
        infoLayout = view.findViewById(R.id.ll_weather_info);
        line1View = (TextView) view.findViewById(R.id.tv_weather_line1);
        line2View = (TextView) view.findViewById(R.id.tv_weather_line2);
        line3View = (TextView) view.findViewById(R.id.tv_weather_line3);
        infoLayout.setVisibility(View.VISIBLE);
        WeatherLocator.query(getActivity(), device.locX, device.locY, new InfoCallback(this));
    }

    /**
     * A warning pushed for this device (a CMDAE code) marks the reading it is about.
     */
    public void onWarning(int type) {
        refresh(type);
    }

    /**
     * Shows the device's readings. warning is a CMDAE code (1 soil moisture low, 3 water low, 4
     * battery low, 5 temperature high) whose reading is shown red whatever its value; 0 marks none.
     */
    public void refresh(int warning) {
        refreshValues();
        if (warning == 1) {
            soilText.setTextColor(Color.RED);
        } else if (warning == 3) {
            levelText.setTextColor(Color.RED);
            levelText.setText("水位低");
        } else if (warning == 4) {
            batteryText.setTextColor(Color.RED);
        } else if (warning == 5) {
            temperatureText.setTextColor(Color.RED);
        }
    }
}
