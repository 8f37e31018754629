/*
 * Delivers weather text to DeviceDetailFragment: it sets the three lines when showInfo is true and
 * hides the info layout otherwise. Main-thread calls update the views directly; calls from other
 * threads are handed to InfoTextUpdater through runOnUiThread.
 */
package com.garvebex.la.ui.device;

import android.os.Looper;
import android.view.View;

import app.account.auth.WeatherLocator;

class InfoCallback implements WeatherLocator.WeatherCallback {
  final DeviceDetailFragment fragment;

  InfoCallback(DeviceDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onWeatherResult(boolean showInfo, String line1, String line2, String line3) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      if (showInfo) {
        fragment.line1View.setText(line1);
        fragment.line2View.setText(line2);
        fragment.line3View.setText(line3);
      } else {
        fragment.infoLayout.setVisibility(View.GONE);
      }
    } else {
      fragment.getActivity().runOnUiThread(new InfoTextUpdater(this, showInfo, line1,
              line2, line3));
    }
  }
}
