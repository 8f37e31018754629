/*
 * Lets the user drag the camera preview inside P2pConnectActivity's container and toggle it with a
 * quick tap. Each move gives the local and the remote preview the same absolute x and y, so
 * whichever is visible stays where it was dropped. The position is clamped so the view, at the
 * size captured on touch down, stays within containerWidth by containerHeight. A release within
 * 100 ms of the press counts as a tap that closes or opens the local camera and swaps the visible
 * preview when that call succeeds.
 */
package com.garvebex.la.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

class PreviewDragListener implements View.OnTouchListener {
    float touchOffsetX;
    float touchOffsetY;
    long downTime;
    int startWidth;
    int startHeight;
    boolean dragging;

    final P2pConnectActivity owner;

    PreviewDragListener(P2pConnectActivity activity) {
        this.owner = activity;
        dragging = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        event.getY();
        AbsoluteLayout.LayoutParams p1 = (AbsoluteLayout.LayoutParams)owner.localPreview.getLayoutParams();
        AbsoluteLayout.LayoutParams p2 = (AbsoluteLayout.LayoutParams)owner.remotePreview.getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press time is kept to tell a tap from a drag on release.
                downTime = System.currentTimeMillis();
                // 获取相对View的坐标，即以此View左上角为原点
                startWidth = p1.width;
                // This saved size, not the live one, bounds the clamps during every move of this
                // gesture.
                startHeight = p1.height;
                // Keeping the finger's offset from the corner lets the view follow the finger
                // without jumping: touching at raw x 250 on a view at x 200 gives an offset of 50.
                touchOffsetX = event.getRawX() - p1.x;
                touchOffsetY = event.getRawY() - p1.y;
                dragging = true;
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("my", "rawxy:" + event.getRawX() + ":" + event.getRawY());
                int rawX = (int) (event.getRawX() - touchOffsetX);
                // Example: container 1080 wide, view 360 wide, raw x 900 minus offset 50 gives
                // 850, above 720, so x becomes 720 and the right edge meets the container's edge;
                // negative values become 0.
                if (rawX < 0) {
                    rawX = 0;
                } else if (rawX > (owner.containerWidth - startWidth)) {
                    rawX = owner.containerWidth - startWidth;
                }
                int rawY = (int) (event.getRawY() - touchOffsetY);
                if (rawY < 0) {
                    rawY = 0;
                } else if (rawY > (owner.containerHeight - startHeight)) {
                    rawY = owner.containerHeight - startHeight;
                }
                p1.x = rawX;
                p1.y = rawY;
                owner.localPreview.setLayoutParams(p1);
                // The remote preview moves to the same spot so a later tap that swaps visibility
                // does not make the preview jump.
                p2.x = rawX;
                p2.y = rawY;
                owner.remotePreview.setLayoutParams(p2);
                break;

            case MotionEvent.ACTION_UP:
                dragging = false;
                // A press of 100 ms or longer ends the drag without toggling, even if the finger
                // never moved.
                if ((System.currentTimeMillis() - downTime) < 100) {
                    if (owner.localCameraOpened) {
                        // 关闭本地摄像头
                        boolean succ = owner.closeLocalCamera();
                        // State and visibility change only on success, so a failed call leaves the
                        // current preview shown.
                        if (succ) {
                            owner.localCameraOpened = false;
                            owner.remotePreview.setVisibility(View.VISIBLE);
                            owner.localPreview.setVisibility(View.GONE);
                        }
                    } else {
                        boolean succ = owner.openLocalCamera();
                        if (succ) {
                            owner.localCameraOpened = true;
                            owner.remotePreview.setVisibility(View.GONE);
                            owner.localPreview.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;

            default:
                break;
        }

        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }
}
