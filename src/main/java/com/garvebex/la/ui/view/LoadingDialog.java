/*
 * Waiting dialog whose message can change while it shows. showMessage sets the text and calls show
 * only when the dialog is hidden, so repeated progress updates reuse one window. The static
 * dismiss can be called with a null or already closed dialog.
 */
package com.garvebex.la.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garvebex.la.R;

/**
 * Waiting dialog: a spinner and one line of text.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.ViewDialog);
        setContentView(R.layout.view_loading_dialog);
        messageView = (TextView) findViewById(R.id.tv_loading_message);
        // Only touches outside are blocked here; the back key is left at the Dialog default.
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /**
     * Closes the dialog if there is one and it is showing.
     */
    public static void dismiss(LoadingDialog dialog) {
        // Null-safe, so callers can dismiss a dialog that was never created.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void showMessage(int resId) {
        showMessage(getContext().getString(resId));
    }

    public void showMessage(String message) {
        setMessage(message);
        // Skipping show when the dialog is already visible avoids showing the window again on each
        // update.
        if (!isShowing()) {
            show();
        }
    }
}
