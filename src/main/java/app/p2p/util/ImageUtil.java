package app.p2p.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures for the camera avatar: reading a picked picture, scaling it and saving it.
 */
public class ImageUtil {

	/**
	 * Writes the bitmap as a JPEG file named fileName in the folder path (made when missing).
	 */
	public static void saveBitmap(Bitmap bitmap, String path, String fileName) {
		File dir = new File(path);
		dir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.e("ImageUtil", "cannot save " + path + fileName, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.e("ImageUtil", "cannot close " + path + fileName, e);
				}
			}
		}
	}

	/**
	 * The picture at uri, or null when it cannot be read.
	 */
	public static Bitmap decodeUri(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e("ImageUtil", "cannot read " + uri, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("ImageUtil", "cannot close " + uri, e);
				}
			}
		}
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
