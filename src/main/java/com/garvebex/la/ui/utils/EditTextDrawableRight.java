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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A touch released over the right drawable is its click; the text field does not get it.
        if (right != null && rightDrawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            rightDrawableClickListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRightDrawableClickListener {
        void onClick(EditText v);
    }
}
