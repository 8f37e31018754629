/*
 * Password field that starts masked. When a touch is released over its right compound drawable, it
 * flips between masked and plain text, using the same hit test as EditTextDrawableRight. Without a
 * right drawable the test never passes, so the field stays a plain masked EditText.
 */
package com.garvebex.la.ui.utils;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * Password field. Its right drawable, when the layout gives one, shows or hides the password.
 */
public class PasswordEditText extends EditText {

    /**
     * False while the text is masked; each release on the drawable inverts it.
     */
    private boolean passwordShown;

    public PasswordEditText(Context context) {
        super(context);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (EditTextDrawableRight.releasedOnRightDrawable(this, event)) {
            passwordShown = !passwordShown;
            // HideReturnsTransformationMethod shows the text as typed, which is what unmasks it.
            setTransformationMethod(passwordShown ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            // Keeps the cursor at the end of the text after the display switches.
            setSelection(length());
            // Returning true without calling super keeps this release away from EditText's own
            // touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
