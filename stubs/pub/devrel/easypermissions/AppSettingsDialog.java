/*
 * Stand-in for the EasyPermissions library's AppSettingsDialog (the library cannot join this
 * build). A dialog that explains a permanently denied permission and opens the app's settings.
 */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {

    private final Activity activity;
    private final int rationale;
    private final int positiveButton;
    private final int negativeButton;

    private AppSettingsDialog(Activity activity, int rationale, int positiveButton, int negativeButton) {
        this.activity = activity;
        this.rationale = rationale;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Plain startActivity: no result reaches the host, unlike the library,
                        // which starts settings for a result.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Left 0 without setRationale; the library then shows its own default message instead.
         */
        private int rationale;
        private int positiveButton = android.R.string.ok;
        private int negativeButton = android.R.string.cancel;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setRationale(int resId) {
            rationale = resId;
            return this;
        }

        public Builder setPositiveButton(int resId) {
            positiveButton = resId;
            return this;
        }

        public Builder setNegativeButton(int resId) {
            negativeButton = resId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, rationale, positiveButton, negativeButton);
        }
    }
}
