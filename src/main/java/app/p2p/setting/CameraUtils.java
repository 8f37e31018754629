/*
 * Opens a device camera through the android.hardware.Camera API and keeps the opened id in the
 * shared static currentCameraId. Above API level 9, openCamera starts on the id from
 * getFrontCameraId. openOtherCamera then moves to the first other id, so on a two-camera device
 * repeated calls alternate between 0 and 1. Open failures are swallowed, and the caller gets a
 * null Camera.
 */
package app.p2p.setting;

import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

public class CameraUtils {

	/**
	 * Both openers write this and openOtherCamera reads it. It stays unchanged when openCamera
	 * takes the Camera.open() branch.
	 */
	public static int currentCameraId = 0;
	/**
	 * Keeps the last front-facing index found, so cameras {0: back, 1: front} give 1, and a device
	 * with no front camera gives 0.
	 */
	public static int getFrontCameraId() {
		// 判断当前版本是否支持前置摄像头
		int cameraId = 0;
		if (Build.VERSION.SDK_INT >= 9) {
			Log.e("2cu", "The current system version2: " + android.os.Build.VERSION.SDK_INT);
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int numberOfCameras = Camera.getNumberOfCameras();
			for (int i = 0; i < numberOfCameras; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
				}
			}
		}
		return cameraId;
	}
    public static Camera openCamera() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Camera camera = null;
        try {
            if (currentapiVersion <= 9) {
                camera = Camera.open();
            } else {
                currentCameraId = getFrontCameraId();
                camera = Camera.open(currentCameraId);
            }
        } catch (Exception e) {
        }
        return camera;
    }

    /**
     * 切换摄像头
     */
    public static Camera openOtherCamera() {
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        Camera camera = null;
        if (currentapiVersion >= 9) {
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                if (currentCameraId != i) {
                    // The id is set before the open attempt, so it advances even if opening fails.
                    currentCameraId = i;
                    try {
                        camera = Camera.open(currentCameraId);
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
        return camera;
    }
}
