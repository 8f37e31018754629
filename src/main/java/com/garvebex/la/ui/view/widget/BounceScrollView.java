/*
 * Lets the scroll view's child be dragged past the top or bottom scroll limit and slides it back
 * when the touch ends. onTouchEvent hands each event to handleTouch once onFinishInflate has found
 * a child. The first drag at an edge saves the child's bounds in originalRect. A non-empty
 * originalRect marks an active offset until resetPosition restores those bounds and clears it.
 */
package com.garvebex.la.ui.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.ScrollView;

public class BounceScrollView extends ScrollView {

    private boolean moved = false;
    private View contentView;
    private ExpandedListView listView;
    private float lastY;
    private Rect originalRect = new Rect();

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // The gap from the previous event's y. For example, a finger moving from y=300 to
                // y=280 gives dy=20.
                int dy = (int) (lastY - y);
                // On the first move after an up or cancel, lastY still holds the old gesture's
                // value, so dy is forced to 0 to avoid a jump.
                if (!moved) {
                    dy = 0;
                }
                lastY = y;
                if (isAtEdge()) {
                    // Bounds are saved only once per offset, so later moves shift the child from
                    // its current place, not its resting place.
                    if (originalRect.isEmpty()) {
                        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
                    }
                    // Moving by half of dy makes the drag feel resistant: dy=20 moves the top and
                    // bottom up by 10 pixels.
                    contentView.layout(contentView.getLeft(), contentView.getTop() - dy / 2, contentView.getRight(), contentView.getBottom() - dy / 2);
                }
                moved = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasOffset()) {
                    resetPosition();
                }
                moved = false;
                break;
            default:
                break;
        }
    }

    public boolean hasOffset() {
        return !originalRect.isEmpty();
    }

    public boolean isAtEdge() {
        // This is the largest scrollY. A child 1500 pixels high in a view 1000 pixels high gives
        // 500.
        int viewHeight = contentView.getMeasuredHeight() - getHeight();
        int scrollY = getScrollY();
        return scrollY == 0 || scrollY == viewHeight;
    }

    @Override
    protected void onFinishInflate() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView != null) {
            handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void setListView(ListView listView) {
        this.listView = (ExpandedListView) listView;
    }

    public void resetPosition() {
        // The 200 ms animation is built from the current top and the saved top, and the layout
        // call below then snaps the child back at once.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, contentView.getTop(), originalRect.top);
        translateAnimation.setDuration(200);
        contentView.startAnimation(translateAnimation);
        contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
        // Clearing the rectangle makes hasOffset false, so the next edge drag saves fresh bounds.
        originalRect.setEmpty();
    }
}
