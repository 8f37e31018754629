package com.landalia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with its picture (a compound drawable) that can be shown greyed out.
 */
public class PictrueTextView extends TextView {
	private final ColorStateList normalColors;

	public PictrueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalColors = getTextColors();
	}

	/**
	 * true shows text and picture in grey, false in their own colours.
	 */
	public void setTextPictrueColor(boolean grey) {
		if (grey) {
			setTextColor(Color.GRAY);
		} else {
			setTextColor(normalColors);
		}
		for (Drawable drawable : getCompoundDrawables()) {
			if (drawable == null) {
				continue;
			}
			if (grey) {
				drawable.mutate().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
			} else {
				drawable.mutate().clearColorFilter();
			}
		}
	}
}
