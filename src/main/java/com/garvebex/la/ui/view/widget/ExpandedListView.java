/*
 * A ListView whose height spec is replaced so it measures to the height of all its rows and not to
 * its parent's limit. BounceScrollView.setListView casts its argument to this type.
 */
package com.garvebex.la.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class ExpandedListView extends ListView {
    protected ExpandedListView() {
        super(null);
    }

    public ExpandedListView(Context context) {
        super(context);
    }

    public ExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MIN_VALUE has the same bits as MeasureSpec.AT_MOST, and MAX_VALUE >> 2 fits the
        // size field, so the spec sets no practical height cap.
        int nMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, Integer.MIN_VALUE);
        super.onMeasure(widthMeasureSpec, nMeasureSpec);
    }
}
