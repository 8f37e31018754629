package com.garvebex.la.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvebex.la.R;

/**
 * One-line text input with confirm and cancel. The listener gets 1 for confirm and 2 for cancel,
 * with the text typed; it closes the dialog itself.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private final InputConfirmListener listener;
    private final TextView titleView;
    private final EditText inputView;

    public InputDialog(Context context, InputConfirmListener listener) {
        super(context, R.style.ViewDialog);
        this.listener = listener;
        setContentView(R.layout.view_input_dialog);
        titleView = (TextView) findViewById(R.id.title_text);
        inputView = (EditText) findViewById(R.id.input_text);
        findViewById(R.id.button1_text).setOnClickListener(this);
        findViewById(R.id.button2_text).setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setInputText(CharSequence text) {
        inputView.setText(text);
    }

    /**
     * Puts the cursor after the text and opens the keyboard with the dialog.
     */
    public void prepareInput() {
        inputView.setSelection(inputView.length());
        inputView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onDialogClick(v.getId() == R.id.button1_text ? 1 : 2, this,
                    inputView.getText().toString().trim());
        }
    }

    public interface InputConfirmListener {
        void onDialogClick(int which, DialogInterface dialog, String text);
    }
}
