package com.garvebex.la.ui.view.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes passwordText and the strength display on every edit.
 */
class PassTextWatcher implements TextWatcher
{

    final MyPassLinearLayout layout;

    PassTextWatcher(MyPassLinearLayout passLinearLayout) {
        layout = passLinearLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * This method is called to notify you that, within <code>s</code>,
     * the <code>count</code> characters beginning at <code>start</code>
     * have just replaced old text that had length <code>before</code>.
     * It is an error to attempt to make changes to <code>s</code> from
     * this callback.
     *
     * @param s
     * @param start
     * @param before
     * @param count
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads from passwordEdit rather than s. Trimming means leading and trailing spaces never
        // affect strength, and an all-space entry rates as empty.
        layout.passwordText = layout.passwordEdit.getText().toString().trim();
        layout.updateStrength(layout.passwordText);
    }

    /**
     * This method is called to notify you that, somewhere within
     * <code>s</code>, the text has been changed.
     * It is legitimate to make further changes to <code>s</code> from
     * this callback, but be careful not to get yourself into an infinite
     * loop, because any changes you make will cause this method to be
     * called again recursively.
     * (You are not told where the change took place because other
     * afterTextChanged() methods may already have made other changes
     * and invalidated the offsets.  But if you need to know here,
     * you can use {@link android.text.Spannable#setSpan} in (@link #onTextChanged}
     * to mark your place and then look up from here where the span
     * ended up.
     *
     * @param s
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
