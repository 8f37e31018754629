/*
 * Lays out a zero-height header above a view made by the subclass and runs the pull gesture
 * through touch interception. Once a downward move passes the touch slop while isReadyForPull
 * holds, it takes the gesture, grows the header to half the finger travel, and on release at or
 * past headerHeight sets refreshing and calls the listener. While refreshing, touches go to the
 * child until onRefreshComplete collapses the header.
 */
package com.garvebex.la.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a header and a refreshable view. Pulling the view down from its top
 * past the header's height starts a refresh; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * The header shown above the refreshable view while pulling and refreshing.
     */
    public static class LoadingLayout extends LinearLayout {
        final TextView stateText;
        final TextView lastUpdatedText;

        public LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            stateText = new TextView(context);
            lastUpdatedText = new TextView(context);
            lastUpdatedText.setVisibility(GONE);
            addView(stateText);
            addView(lastUpdatedText);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedText.setText(label);
            // A null or empty label hides the line so that it takes no space.
            lastUpdatedText.setVisibility(label == null || label.length() == 0 ? GONE : VISIBLE);
        }

        void setState(CharSequence text) {
            stateText.setText(text);
        }
    }

    final T refreshableView;
    final LoadingLayout header;
    private OnRefreshListener<T> listener;
    private boolean showIndicator = true;
    private boolean refreshing = false;
    private boolean pulling = false;
    private float startY;
    private final int touchSlop;
    /**
     * Refresh threshold and the header's resting height while refreshing: 60 dp, e.g. 120 px at
     * density 2.0.
     */
    private final int headerHeight;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        // Height 0 keeps the header hidden until a pull.
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Called from this constructor, so a subclass's createRefreshableView runs before that
        // subclass's own field initialisers.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the refreshable view shows its first row at the top, so a pull may start.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        // Also collapses the header left at headerHeight by the release branch in onTouchEvent.
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        // Relies on the header having been added with LinearLayout params in the constructor.
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Nothing is intercepted during a refresh, so the child keeps scrolling normally.
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                // Each new touch starts unarmed.
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel counts, and the slop keeps taps and small jitters going to
                // the child.
                if (event.getY() - startY > touchSlop && isReadyForPull()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture is taken from the child and delivered to
        // onTouchEvent.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing || !pulling) {
            return false;
        }
        // Half the finger travel, floored at 0: 300 px down from startY gives 150, and moving back
        // above startY gives 0.
        int distance = (int) Math.max(0, (event.getY() - startY) / 2);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Capped at twice headerHeight; with headerHeight 120 the header grows to at most
                // 240 px.
                setHeaderHeight(Math.min(distance, headerHeight * 2));
                if (showIndicator) {
                    header.setState(distance >= headerHeight ? "松开刷新" : "下拉刷新");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                // With headerHeight 120 this needs at least 240 px of finger travel; without a
                // listener a full pull just collapses.
                if (distance >= headerHeight && listener != null) {
                    // Stays true until onRefreshComplete, which blocks new pulls meanwhile.
                    refreshing = true;
                    setHeaderHeight(headerHeight);
                    header.setState("正在刷新…");
                    listener.onRefresh(this);
                } else {
                    setHeaderHeight(0);
                }
                return true;
            default:
                return true;
        }
    }
}
