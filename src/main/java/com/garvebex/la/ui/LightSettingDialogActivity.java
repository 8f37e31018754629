/*
 * Dialog-styled activity that edits a central control device's light flash frequency and intensity
 * with two seek bars. onCreate loads the device by deviceId, copies its frequency, attaches the
 * bar listeners and sets both bars. The OK button sends the values through
 * DeviceCommands.setLightModel on the thread pool. On success the device is updated and the
 * activity finishes with RESULT_OK and a text describing the mode; on failure the progress bar is
 * hidden and a toast is shown. While the progress bar is visible, OK, cancel and back are refused
 * with a toast.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.account.auth.CommonUtils;
import app.account.auth.DeviceCommands;
import app.ble.gatt.DeviceListManager;

import com.garvebex.gillii.protocol.terminal.object.device.CentralControlDevice;
import com.garvebex.la.R;
import com.p2p.core.utils.ThreadPoolManager;

import java.util.Locale;

public class LightSettingDialogActivity extends BaseActivity {

    private SeekBar twinkleBar;
    private SeekBar intensityBar;
    TextView twinkleText;
    TextView intensityText;
    private ProgressBar waitingBar;
    private String deviceId;
    private CentralControlDevice device;
    /**
     * Set in onPause once the activity is finishing and cleared in onResume. While it is set, a
     * failed send skips its UI update.
     */
    private boolean finishing;
    /**
     * Passed as the command type to every setLightModel call.
     */
    private final int commandType = 3;
    /**
     * Flash frequency to send; it starts from device.frequency. 0 means steady light, as the
     * message text in sendLightSettings shows.
     */
    int frequency;


    private void sendLightSettings() {
        // The visible progress bar acts as the in-flight flag: a second tap while a request runs
        // only shows a toast.
        if (waitingBar.getVisibility() == View.VISIBLE) {
            CommonUtils.showSingleToast(this, "任务下发中，请稍后");
            return;
        }
        waitingBar.setVisibility(View.VISIBLE);
        // frequency is copied before queuing, so bar moves after the tap don't change the value
        // sent.
        final int freq = frequency;
        ThreadPoolManager.getInstance().addTask(() -> {
            // Intensity, unlike freq, is read from the bar when the task runs on the pool thread.
            int intensity = intensityBar.getProgress();
            boolean r = DeviceCommands.getInstance().setLightModel(deviceId, commandType, freq, intensity);
            // For example, freq 0 gives the steady-light text, and freq 5 gives the flash text
            // ending in "5Hz".
            final String msg = freq == 0 ? "模式：常亮" : String.format(Locale.CHINA, "模式：频闪 %dHz", freq);
            if (r) {
                // On success the device keeps the new frequency and intensity, and the result and
                // finish are set from the pool thread.
                device.frequency = freq;
                device.light = intensity;
                Intent result = new Intent();
                result.putExtra("model", msg);
                setResult(Activity.RESULT_OK, result);
                finish();
            } else if (!finishing) {
                runOnUiThread(() -> {
                    waitingBar.setVisibility(View.GONE);
                    CommonUtils.showSingleToast(this, "灯光设置失败");
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_light_setting);
        // Semi-transparent black behind the dialog: alpha 90 of 255.
        getWindow().getDecorView().setBackgroundColor(Color.argb(90, 0, 0, 0));
        deviceId = getIntent().getStringExtra("deviceId");
        device = DeviceListManager.getInstance().selectCentralDevice(deviceId);
        frequency = device.frequency;
        twinkleBar = (SeekBar) findViewById(R.id.sb_twinkle);
        intensityBar = (SeekBar) findViewById(R.id.sb_light_intensity);
        twinkleText = (TextView) findViewById(R.id.tv_light_twinkle);
        intensityText = (TextView) findViewById(R.id.tv_light_intensity);
        waitingBar = (ProgressBar) findViewById(R.id.pb_waiting);
        findViewById(R.id.iv_setting_ok).setOnClickListener(v -> sendLightSettings());
        findViewById(R.id.iv_setting_cancel).setOnClickListener(v -> {
            if (waitingBar.getVisibility() == View.VISIBLE) {
                CommonUtils.showSingleToast(this, "任务下发中，请稍后");
                return;
            }
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        twinkleBar.setOnSeekBarChangeListener(new LightFrequencyListener(this));
        intensityBar.setOnSeekBarChangeListener(new LightPercentListener(this));
        // Both bars are set after their listeners are attached, so the listeners are called for
        // the starting values whenever those differ from the bars' current progress.
        intensityBar.setProgress(device.light);
        twinkleBar.setProgress(device.frequency);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (waitingBar.getVisibility() == View.VISIBLE) {
                CommonUtils.showSingleToast(this, "任务下发中，请稍后");
                return true;
            }
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // isFinishing tells a real close apart from a plain pause; only a real close sets
        // finishing.
        if (isFinishing()) {
            finishing = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        finishing = false;
    }
}
