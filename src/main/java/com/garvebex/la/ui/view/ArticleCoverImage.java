package com.garvebex.la.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Cover picture of an article row; the picture fills the view, cropped at the edges.
 */
public class ArticleCoverImage extends ImageView {

    public ArticleCoverImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
