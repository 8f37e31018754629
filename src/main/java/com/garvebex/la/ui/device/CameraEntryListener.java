package com.garvebex.la.ui.device;

import android.content.Intent;
import android.view.View;

import com.garvebex.la.ui.CameraMainActivity;

/**
 * The device id is read at click time, so it follows any later change to fragment.device.
 */
class CameraEntryListener implements View.OnClickListener {
  final DeviceDetailFragment fragment;

  CameraEntryListener(DeviceDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Intent cameraActivity = new Intent(fragment.getActivity(), CameraMainActivity.class);
    cameraActivity.putExtra("deviceId", fragment.device.id);
    fragment.startActivity(cameraActivity);
  }
}
