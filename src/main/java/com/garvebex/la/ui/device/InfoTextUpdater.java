/*
 * Carries one weather result from InfoCallback to the UI thread and applies it there by the same
 * rule: set the three lines when showInfo is true, otherwise hide the info layout.
 */
package com.garvebex.la.ui.device;

import android.view.View;

class InfoTextUpdater implements Runnable {
  final InfoCallback owner;

  final boolean showInfo;
  final String line1;
  final String line2;
  final String line3;

  InfoTextUpdater(InfoCallback owner, boolean showInfo, String line1, String line2,
                           String line3) {
    this.owner = owner;
    this.showInfo = showInfo;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
  }

  @Override
  public void run() {
    if (showInfo) {
      owner.fragment.line1View.setText(line1);
      owner.fragment.line2View.setText(line2);
      owner.fragment.line3View.setText(line3);
    } else {
      owner.fragment.infoLayout.setVisibility(View.GONE);
    }
  }
}
