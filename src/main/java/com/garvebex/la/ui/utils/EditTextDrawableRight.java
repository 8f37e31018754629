package com.garvebex.la.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText whose right compound drawable acts as a button.
 */
public class EditTextDrawableRight extends EditText {

    private OnRightDrawableClickListener rightDrawableClickListener;

    public EditTextDrawableRight(Context context) {
        super(context);
    }

    public EditTextDrawableRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextDrawableRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRightDrawableOnClickListener(OnRightDrawableClickListener listener) {
        this.rightDrawableClickListener = listener;
    }

    /**
     * Whether the touch is released over the field's right drawable: that is the drawable's click.
     */
    static boolean releasedOnRightDrawable(EditText field, MotionEvent event) {
        Drawable right = field.getCompoundDrawables()[2];
        return right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= field.getWidth() - field.getPaddingRight() - right.getBounds().width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable's click does not reach the text field.
        if (rightDrawableClickListener != null && releasedOnRightDrawable(this, event)) {
            rightDrawableClickListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRightDrawableClickListener {
        void onClick(EditText v);
    }
}
