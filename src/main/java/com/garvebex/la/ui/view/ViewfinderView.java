/*
 * Scanner overlay redrawn on a timer. Each onDraw gets the framing rectangle from the camera
 * manager and darkens the four bands around it. It draws a two-pixel border, moves the scan line
 * four pixels and paints the points collected since the last draw. It then schedules the next draw
 * of the frame area 80 ms later. Points come from the decode thread and are swapped out under the
 * object's lock, so each point is painted in one draw only.
 */
package com.garvebex.la.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.garvebex.la.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the scan frame, outlines the frame,
 * moves a scan line through it and marks the points the decoder reports.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 80L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor = Color.argb(0x60, 0, 0, 0);
    private final int frameColor = Color.rgb(0x2E, 0x9E, 0x4F);
    private final int laserColor = Color.RED;
    private final int pointColor = Color.YELLOW;
    /**
     * Scan line's distance below the frame's inner top; it grows by 4 px per draw and wraps.
     */
    private int laserOffset;
    private List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.getInstance();
        Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
        // Without a camera manager or frame, nothing is drawn and no redraw is scheduled, so the
        // animation stops until the view is invalidated again.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Above, left of, right of and below the frame, in that order, so the frame itself stays
        // undimmed.
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(frameColor);
        canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
        canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
        canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
        canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

        paint.setColor(laserColor);
        // Wraps within frame height - 4 so the 2 px line stays inside the border. For example,
        // height 200 gives offsets 0, 4, ..., 192, then 0. max(..., 1) avoids a modulo by zero for
        // very small frames.
        laserOffset = (laserOffset + 4) % Math.max(frame.height() - 4, 1);
        int laserY = frame.top + 2 + laserOffset;
        canvas.drawRect(frame.left + 2, laserY, frame.right - 1, laserY + 2, paint);

        List<ResultPoint> points;
        // Swapping in a fresh list under the lock lets addPossibleResultPoint keep adding while
        // the old list is drawn without holding the lock.
        synchronized (this) {
            points = possibleResultPoints;
            possibleResultPoints = new ArrayList<>();
        }
        paint.setColor(pointColor);
        for (ResultPoint point : points) {
            // Point coordinates are offset by the frame origin, so they are taken as relative to
            // the frame.
            canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
        }

        // Only the frame area is invalidated, since the mask and border stay in place between
        // draws.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }

    public void clearResultBitmap() {
        // Just forces one more draw.
        invalidate();
    }

    /**
     * Called on the decode thread for each point the decoder finds.
     */
    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
}
