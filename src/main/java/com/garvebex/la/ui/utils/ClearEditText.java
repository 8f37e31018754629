/*
 * Text field with a right-side clear icon, shown only while the field is focused and holds text.
 * Releasing a touch on the icon empties the field. Focus changes and text changes both recompute
 * the icon's visibility. An optional listener can consume keys before the input method sees them.
 */
package com.garvebex.la.ui.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.garvebex.la.R;

/**
 * EditText with a clear button on the right, shown while it has focus and text.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;
    private KeyPreImeListener keyPreImeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, so an icon set in the layout is used before the default.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.edit_clear);
        }
        // setCompoundDrawables draws with existing bounds, so without this the icon would not
        // show.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        // init() runs from the constructor after EditText may already have reported text changes.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept, and only the right one is toggled.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setClearIconVisible(hasFocus() && text.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap is consumed after clearing, so the EditText does not handle it as a cursor move.
        if (EditTextDrawableRight.releasedOnRightDrawable(this, event)) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnKeyPerIme(KeyPreImeListener listener) {
        this.keyPreImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // When the listener returns true the key stops here; otherwise normal handling continues.
        if (keyPreImeListener != null && keyPreImeListener.onKeyPreIme2(keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Sees keys before the input method does (for example back while the keyboard is up).
     */
    public interface KeyPreImeListener {
        boolean onKeyPreIme2(int keyCode, KeyEvent event);
    }
}
