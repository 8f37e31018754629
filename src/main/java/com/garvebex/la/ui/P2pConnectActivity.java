/*
 * Runs the video call screen. onCreate wires the views, attaches one drag listener to both
 * previews, registers a receiver for three actions and starts a ConnectionMonitor. The phone's
 * camera is opened by openLocalCamera and freed through releaseCamera. The hang-up button and the
 * back key both lead to closeConnection, which is the one exit path. onDestroy then frees the
 * camera, the monitor and the receiver.
 */
package com.garvebex.la.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import app.p2p.setting.ConnectionMonitor;

import com.garvebex.la.R;
import com.landalia.global.AppBroadcaster;
import com.p2p.core.P2PHandler;

/**
 * Video call with a camera: the camera's picture fills the screen, and a small preview window,
 * which can be dragged and tapped, shows the phone's own camera when it is on.
 */
public class P2pConnectActivity extends BaseActivity {
    Context context;
    View container;
    SurfaceView localPreview;
    View remotePreview;
    View transferImage;
    /**
     * Drag bounds stay zero until onWindowFocusChanged first reads the laid-out container.
     */
    int containerWidth;
    int containerHeight;
    /**
     * closeConnection clears this flag; openLocalCamera does not set it.
     */
    boolean localCameraOpened = false;

    private Camera camera;
    /**
     * Guards closeConnection, so reject and finish run once even if both the back key and the
     * hang-up button fire.
     */
    private boolean closed = false;
    /**
     * Set only after registration succeeds, so onDestroy unregisters only a receiver that was
     * registered, and does so once.
     */
    private boolean receiverRegistered = false;
    private BroadcastReceiver stateReceiver = new ConnectionStateReceiver(this);
    private ConnectionMonitor connectionMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_p2p_connect);
        context = this;

        container = findViewById(R.id.preview_container);
        localPreview = (SurfaceView) findViewById(R.id.local_preview);
        remotePreview = findViewById(R.id.remote_preview);
        transferImage = findViewById(R.id.transfer_image);
        // A single listener instance handles touches on both previews.
        PreviewDragListener dragListener = new PreviewDragListener(this);
        localPreview.setOnTouchListener(dragListener);
        remotePreview.setOnTouchListener(dragListener);
        findViewById(R.id.hungup).setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yoosee.P2P_REJECT");
        filter.addAction("com.yoosee.P2P_CHANGE_IMAGE_TRANSFER");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        AppBroadcaster.registerReceiver(context, stateReceiver, filter);
        receiverRegistered = true;

        connectionMonitor = new ConnectionMonitor(context, new ConnectionCallback(this));
        connectionMonitor.start();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The drag bounds are the container's size once it is laid out.
        containerWidth = container.getWidth();
        containerHeight = container.getHeight();
    }

    /**
     * Opens the phone's front camera (or the first one) into the local preview.
     */
    boolean openLocalCamera() {
        try {
            // Stays 0 when no front-facing camera is found. With only a back camera at id 0, that
            // camera opens.
            int cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            if (camera == null) {
                return false;
            }
            camera.setPreviewDisplay(localPreview.getHolder());
            camera.startPreview();
            return true;
        } catch (Exception e) {
            Log.e("P2pConnect", "open local camera failed", e);
            releaseCamera();
            return false;
        }
    }

    /**
     * Returns false when no camera was open, and true after releasing one.
     */
    boolean closeLocalCamera() {
        if (camera == null) {
            return false;
        }
        releaseCamera();
        return true;
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                Log.e("P2pConnect", "stop preview failed", e);
            }
            camera.release();
            // Clearing the field makes later calls no-ops, for example onDestroy running after
            // closeConnection.
            camera = null;
        }
    }

    /**
     * Hangs up and closes the screen; runs once.
     */
    void closeConnection() {
        if (closed) {
            return;
        }
        closed = true;
        closeLocalCamera();
        localCameraOpened = false;
        P2PHandler.getInstance().reject();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hungup) {
            closeConnection();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hangs up through the same path as the button, and returning true stops the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeConnection();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        connectionMonitor.stop();
        if (receiverRegistered) {
            receiverRegistered = false;
            AppBroadcaster.unregisterReceiver(context, stateReceiver);
        }
    }
}
