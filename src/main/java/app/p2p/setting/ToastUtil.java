package app.p2p.setting;

import android.content.Context;
import android.widget.Toast;

import app.account.auth.CommonUtils;

/**
 * Short messages of the camera screens.
 */
public class ToastUtil {

	public static void showToast(Context context, int resId) {
		CommonUtils.showToast(context, resId);
	}

	public static void showMessage(Context context, String text) {
		CommonUtils.showToast(context, text);
	}

	/**
	 * duration is Toast.LENGTH_SHORT or LENGTH_LONG, or a time in milliseconds (up to 2000 ms
	 * shows short, longer shows long).
	 */
	public static void showToastForDuration(Context context, int resId, int duration) {
		int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
		Toast.makeText(context, resId, length).show();
	}
}
