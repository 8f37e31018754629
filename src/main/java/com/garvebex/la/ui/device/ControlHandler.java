/*
 * Applies background results to CentralControlFragment's views and state, choosing by msg.what.
 * Message 0 refreshes every view from the device, 2 settles an interval change, 13 a rename and 3
 * an alarm toggle. It reads and writes the fragment's package fields directly, so the views must
 * already exist when a message arrives. Failure branches show text in the loading dialog and post
 * timeoutTask to close it later.
 */
package com.garvebex.la.ui.device;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;
import com.garvebex.la.R;
import com.garvebex.la.ui.view.LoadingDialog;

import java.util.Locale;

class ControlHandler extends Handler  {
    final CentralControlFragment fragment;

    ControlHandler(CentralControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Repeats the start-up hide in case this message runs before the delayed task in
                // onViewCreated.
                if (fragment.loadingBar != null && fragment.loadingBar.isIndeterminate()) {
                    fragment.loadingBar.setIndeterminate(false);
                    fragment.loadingBar.setVisibility(View.GONE);
                }
                PlantSpecies plantSpecies = fragment.device.plantSpecies;
                if (plantSpecies == null) {
                    fragment.plantStrategyView.setText(R.string.no_plant);
                } else {
                    fragment.plantStrategyView.setText(plantSpecies.plantName);
                }

                fragment.intervalSeekBars[0].setProgress(fragment.device.interval1);
                fragment.intervalSeekBars[1].setProgress(fragment.device.interval2);
                if (fragment.hasLight) {
                    fragment.intervalSeekBars[2].setProgress(fragment.device.interval3);
                    // A frequency of 0 shows the steady mode text; for example, a frequency of 5
                    // shows the strobe text with 5Hz.
                    String content = fragment.device.frequency == 0 ? "模式：常亮" :
                            String.format(Locale.CHINA, "模式：频闪 %dHz", fragment.device.frequency);
                    fragment.lightSettingView.setText(content);
                }

                // The alarm button is redrawn only when the device value changed, and 118 draws it
                // on.
                if (fragment.alarmState != fragment.device.lowestLiquidHeight) {
                    fragment.alarmState = fragment.device.lowestLiquidHeight;
                    fragment.alarmButton.setBackgroundResource(fragment.alarmState == 118 ?
                            R.drawable.switch_btn_on : R.drawable.switch_btn_off);
                }
                fragment.refreshSwitches();
                break;
            case 2:
                //间隔时间
                int index = msg.arg1;
                // arg1 is the 1-based seek bar index, and arg2 is 0 on success. On failure the bar
                // goes back to the shared savedProgress.
                boolean success = (msg.arg2 == 0);
                if (success) {
                    fragment.savedProgress = fragment.intervalSeekBars[index - 1].getProgress();
                    LoadingDialog.dismiss(fragment.loadingDialog);
                } else {
                    fragment.intervalSeekBars[index - 1].setProgress(fragment.savedProgress);
                    fragment.loadingDialog.showMessage(R.string.issued_failed);
                    // Here timeoutTask serves to close the dialog after two seconds.
                    fragment.handler.postDelayed(fragment.timeoutTask, 2000);
                }
                break;
            case 13: {
                //name
                if (msg.arg1 < 0) {//修改出错
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.showMessage(R.string.modify_fail);
                    }
                    // Closes the dialog the same way as case 2, after 1800 ms.
                    fragment.handler.postDelayed(fragment.timeoutTask, 1800);
                } else {
                    LoadingDialog.dismiss(fragment.loadingDialog);
                    String name = (String) msg.obj;
                    int way = msg.arg2;
                    TextView[] views = fragment.powerNameViews;
                    // Updates both the label, which openTimer and showRenameDialog read, and
                    // device.power.
                    views[way - 1].setText(name);
                    fragment.device.power.get(way - 1).setName(name);
                }
            }
            break;
            case 3:
                boolean result = (boolean) msg.obj;
                // On success the state flips from its current value: 0 becomes 118, and any other
                // value becomes 0.
                if (result && fragment.alarmState == 0) {
                    fragment.alarmState = 118;
                    fragment.alarmButton.setBackgroundResource(R.drawable.switch_btn_on);
                    LoadingDialog.dismiss(fragment.loadingDialog);
                } else if (result && fragment.alarmState != 0){
                    fragment.alarmState = 0;
                    fragment.alarmButton.setBackgroundResource(R.drawable.switch_btn_off);
                    LoadingDialog.dismiss(fragment.loadingDialog);
                } else if (fragment.getActivity() != null && fragment.loadingDialog != null) {
                    fragment.loadingDialog.showMessage(fragment.getActivity().getString(R.string.issued_failed));
                    fragment.handler.postDelayed(fragment.timeoutTask, 2000);
                }
                break;
        }
    }
}
