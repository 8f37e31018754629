package app.p2p.setting;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import base.common.utils.AppUtils;

import com.landalia.data.SysMessage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the camera screens.
 */
public class SleepUtils {

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Deletes the file, or the folder with everything in it.
	 */
	public static void deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * A camera password of one kind of characters or shorter than six; an unknown (empty) one is
	 * not taken as weak.
	 */
	public static boolean isWeakPassword(String password) {
		return !TextUtils.isEmpty(password) && AppUtils.getPasswordStrength(password) == 1;
	}

	public static boolean isNumeric(String text) {
		return text != null && text.matches("[0-9]+");
	}

	/**
	 * A Wi-Fi network without any kind of encryption.
	 */
	public static boolean isOpenNetwork(ScanResult result) {
		String caps = result.capabilities == null ? "" : result.capabilities;
		return !(caps.contains("WEP") || caps.contains("WPA") || caps.contains("PSK")
				|| caps.contains("EAP") || caps.contains("SAE"));
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * The title (first line) of a system message and its whole text as HTML.
	 */
	public static String[] getMessageTexts(SysMessage message, Context context) {
		String content = message.content == null ? "" : message.content;
		int end = content.indexOf('\n');
		String title = end < 0 ? content : content.substring(0, end);
		String html = TextUtils.htmlEncode(content).replace("\n", "<br/>");
		return new String[]{title, html};
	}

	/**
	 * The address of the camera numbered contactId (1-255) on the phone's Wi-Fi network.
	 */
	public static String getIpAddress(Context context, String contactId) throws IOException {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		if (ip == 0) {
			throw new IOException("not on a Wi-Fi network");
		}
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + contactId;
	}
}
