/*
 * A seek bar that is drawn and touched vertically by swapping width and height. onMeasure measures
 * with the specs swapped, onSizeChanged hands the swapped size to the parent class, and onDraw
 * rotates the canvas so the horizontal bar runs bottom to top. A touch's Y position maps to
 * progress, with the bottom at 0 and the top at max. Inside a scrolling container, dragging starts
 * only after the finger moves past the touch slop. Each progress change re-runs onSizeChanged so
 * the parent class repositions the thumb, and a release listener is told when the finger lifts.
 */
package com.landalia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import app.p2p.setting.DrawableRes;

public class VerticalSeekBar extends AppCompatSeekBar {
    /**
     * True from the start of a drag until the finger lifts; while it is set, each move updates
     * progress.
     */
    private boolean dragging;
    /**
     * When true, touch-down waits for a vertical move beyond touchSlop before dragging, leaving
     * small moves to the scrolling parent.
     */
    private boolean inScrollingContainer;
    private OnReleaseListener releaseListener;
    /**
     * Added to progress only for touches inside the padded track, not at the clamped ends.
     */
    float progressOffset;
    private float touchStartY;
    /**
     * Only the three-argument constructor sets this; otherwise it is 0, so any nonzero vertical
     * move starts a drag.
     */
    private int touchSlop;

    public interface OnReleaseListener {
        void onRelease(VerticalSeekBar verticalSeekBar);
    }

    public VerticalSeekBar(Context context) {
        super(context);
        this.inScrollingContainer = false;
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.inScrollingContainer = false;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inScrollingContainer = false;
    }

    /**
     * Keeps the parent, such as a scroll view, from taking the rest of this gesture.
     */
    private void disallowParentIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    public boolean isInScrollingContainer() {
        return this.inScrollingContainer;
    }

    void startDragging() {
        this.dragging = true;
    }

    // Draws the horizontal bar rotated into a vertical one.
    protected synchronized void onDraw(Canvas c) {
        // Rotating by -90 degrees sends the bar upward, above the origin. The translate by
        // -height, applied in rotated coordinates, brings it back so x=0 lands at the bottom and
        // x=height at the top.
        c.rotate(-90.0f);
        c.translate((float) (-getHeight()), 0.0f);
        super.onDraw(c);
    }

    /**
     * Measures with the specs swapped, then swaps the result back, so a tall slot gets a bar as
     * long as its height.
     */
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent class sees width and height swapped, which matches the rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    /**
     * Enabled bars consume every event and return true; disabled ones return false. The cases are
     * the MotionEvent actions 0 down, 1 up and 2 move.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getAction()) {
                case 0:
                    // Shows the pressed thumb drawable on every touch-down, even before dragging
                    // starts.
                    setThumb(getResources().getDrawable(DrawableRes.circle_p));
                    // In a scrolling container, only the start Y is recorded here; dragging waits
                    // for the move branch.
                    if (isInScrollingContainer()) {
                        this.touchStartY = event.getY();
                        break;
                    }
                    setPressed(true);
                    invalidate();
                    startDragging();
                    setProgressFromEvent(event);
                    disallowParentIntercept();
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
                case 1:
                    setThumb(getResources().getDrawable(DrawableRes.circle));
                    this.dragging = false;
                    setPressed(false);
                    // releaseListener must be set through setSeeckListen before the first lift.
                    this.releaseListener.onRelease(this);
                    invalidate();
                    break;
                case 2:
                    if (this.dragging) {
                        setProgressFromEvent(event);
                    } else if (((float) this.touchSlop) < Math.abs(event.getY() - this.touchStartY)) {
                        // Reached once the finger has moved more than touchSlop from touchStartY.
                        // Example: with touchSlop 8, a move from Y 100 to 109 starts dragging, but
                        // a move to 105 does not.
                        setPressed(true);
                        invalidate();
                        startDragging();
                        setProgressFromEvent(event);
                        disallowParentIntercept();
                    }
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    public void setInScrollingContainer(boolean isInScrollingContainer) {
        this.inScrollingContainer = isInScrollingContainer;
    }

    /**
     * Overridden so that programmatic changes also re-run onSizeChanged and the rotated thumb
     * follows.
     */
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setSeeckListen(OnReleaseListener releaseListener) {
        this.releaseListener = releaseListener;
    }

    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
    }

    /**
     * Y grows downward, so the scale is inverted. Example: height 200 with padding 10 each gives
     * available 180; a touch at y=100 gives (180-100+10)/180 = 0.5, so max 100 yields 50 plus
     * progressOffset. Below the padded area the scale is 0, above it 1, both without the offset.
     */
    private void setProgressFromEvent(MotionEvent event) {
        float scale;
        int available = (getHeight() - getPaddingTop()) - getPaddingBottom();
        int y = (int) event.getY();
        float progress = 0.0f;
        if (y > getHeight() - getPaddingBottom()) {
            scale = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = ((float) ((available - y) + getPaddingTop())) / ((float) available);
            progress = this.progressOffset;
        }
        // The int cast truncates the sum toward zero.
        setProgress((int) (progress + ((float) getMax()) * scale));
    }
}
