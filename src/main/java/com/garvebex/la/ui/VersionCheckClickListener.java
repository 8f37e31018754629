/*
 * Starts the update download when the current and latest version strings differ. When they are
 * equal, it first asks in a confirm dialog whether to reinstall anyway, and the dialog's listener
 * starts the download. The comparison is exact, so "1.0" and "1.0.0" count as different.
 */
package com.garvebex.la.ui;

import android.view.View;

import com.garvebex.la.ui.view.ConfirmDialog;

class VersionCheckClickListener implements View.OnClickListener {
    
    final VersionCodeActivity activity;
    final String currentVersion;
    final String latestVersion;
    
    VersionCheckClickListener(VersionCodeActivity activity, String currentVersion, String latestVersion) {
        this.activity = activity;
        this.currentVersion = currentVersion;
        this.latestVersion = latestVersion;
    }
    
    @Override
    public void onClick(View view) {
        if (currentVersion.equals(latestVersion)) {
            ConfirmDialog dialog = new ConfirmDialog(activity, new VersionUpdateDialogListener(this));
            dialog.setTitle("版本更新");
            dialog.setMessage("已经是最新版本，确定要重新下载安装吗？");
            dialog.show();
        } else {
            activity.startDownloadWithPermission();
        }
    }
}
