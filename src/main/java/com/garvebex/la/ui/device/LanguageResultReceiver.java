/*
 * Reacts only to the set-language result broadcast: it closes the owner's progress dialog if one
 * exists, then shows a success or failure toast.
 */
package com.garvebex.la.ui.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.p2p.setting.ToastUtil;

import com.garvebex.la.R;

class LanguageResultReceiver extends BroadcastReceiver {
  final LanguageFragment owner;

  LanguageResultReceiver(LanguageFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent.getAction().equals("com.yoosee.RET_SET_LANGUEGE")) {
      if (owner.dialogManager != null) {
        owner.dialogManager.dismiss();
      }
      // A missing result extra defaults to -1 and counts as failure; only 0 means success.
      int result = intent.getIntExtra("result", -1);
      if (result == 0) {
        ToastUtil.showToast(owner.context, R.string.language_set_success);
      } else {
        ToastUtil.showToast(owner.context, R.string.language_set_fail);
      }
    }
  }
}
