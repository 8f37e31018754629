/*
 * A dialog with a title, a text field and two buttons. onCreate sets the layout, then finds the
 * views, then binds the title, and that order matters because bindText uses titleText. The first
 * button passes the typed text and the constructor's second string to the listener. The second
 * button dismisses the dialog.
 */
package com.garvebex.la.ui.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvebex.la.R;

public class InputPassDialog extends Dialog implements View.OnClickListener {
    private EditText inputEdit;
    private TextView button1Text;
    private TextView button2Text;
    private TextView titleText;
    private OnConfirmListener confirmListener;
    private String hintText;
    private String inputText;

    public InputPassDialog(Context paramContext, String paramString1, String paramString2, OnConfirmListener paramonConfirmListener) {
        super(paramContext, R.style.CustomnewInputDialog);
        this.hintText = paramString1;
        this.inputText = paramString2;
        confirmListener = paramonConfirmListener;
    }

    private void bindText() {
        // Plain concatenation, so a null argument appears as the text "null".
        titleText.setText(hintText + inputText);
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        inputEdit = (EditText) findViewById(R.id.input1);
        button1Text = (TextView) findViewById(R.id.button1_text);
        button2Text = (TextView) findViewById(R.id.button2_text);
        button1Text.setOnClickListener(this);
        button2Text.setOnClickListener(this);
    }

    /**
     * The default case and the first button return early, so only the second button reaches
     * dismiss. Confirming leaves the dialog open.
     */
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            default:
                return;
            case R.id.button1_text:
                String str = inputEdit.getText().toString();
                // The listener from the constructor is called without a null check.
                confirmListener.onConfirm(str, inputText);
                return;
            case R.id.button2_text:
        }
        dismiss();
    }

    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.dialog_myinputpass);
        findViews();
        bindText();
    }

    public interface OnConfirmListener {
        void onConfirm(String str1, String str2);
    }
}
