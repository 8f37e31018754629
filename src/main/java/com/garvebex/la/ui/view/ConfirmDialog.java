/*
 * Two-button dialog with a title and a message. The constructor inflates the layout, optionally
 * relabels both buttons, and sends both clicks to onClick. onClick turns the clicked view into 1
 * or 2 for the listener. The dialog never dismisses itself, so if the listener does not close it,
 * it stays open.
 */
package com.garvebex.la.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.garvebex.la.R;

/**
 * Two-button question. The listener gets 1 for the confirm button and 2 for the cancel button;
 * it closes the dialog itself.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final DialogClickListener listener;
    private final TextView titleView;
    private final TextView messageView;

    public ConfirmDialog(Context context, DialogClickListener listener) {
        this(context, listener, null, null);
    }

    /**
     * A null text keeps the label the layout gives that button.
     */
    public ConfirmDialog(Context context, DialogClickListener listener, String positiveText, String negativeText) {
        super(context, R.style.ViewDialog);
        this.listener = listener;
        setContentView(R.layout.view_confirm_dialog);
        titleView = (TextView) findViewById(R.id.title_text);
        messageView = (TextView) findViewById(R.id.content_text);
        TextView positiveButton = (TextView) findViewById(R.id.button1_text);
        TextView negativeButton = (TextView) findViewById(R.id.button2_text);
        if (positiveText != null) {
            positiveButton.setText(positiveText);
        }
        if (negativeText != null) {
            negativeButton.setText(negativeText);
        }
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // The title is made visible on each call, so a dialog that never gets setTitle keeps
        // whatever visibility the layout gives the title.
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Any clicked view other than button1_text counts as cancel (2). With a null listener,
            // clicks do nothing.
            listener.onDialogClick(v.getId() == R.id.button1_text ? 1 : 2, this);
        }
    }

    public interface DialogClickListener {
        void onDialogClick(int which, DialogInterface dialog);
    }
}
