/*
 * Picker callback for the timer's repeat option, where each item is a plain string. An item's text
 * is its display name. Choosing one closes the dialog, stores the index in schedule and shows the
 * text in the repeat field.
 */
package com.garvebex.la.ui;

import android.app.Dialog;

import com.garvebex.la.ui.view.GroupSelectDialog;

class TimerOptionPickerCallback implements GroupSelectDialog.ItemSelectListener {
    final TimerAddActivity timerAddActivity;

    /**
     * Creates a new instance of TimerOptionPickerCallback.
     */
    TimerOptionPickerCallback(TimerAddActivity activity) {
        timerAddActivity = activity;
    }

    @Override
    public String getItemName(Object obj) {
        // A non-String item would throw ClassCastException at this cast.
        String text = (String) obj;
        return text;
    }

    @Override
    public void onItemSelected(int position, Object obj, Dialog dialog) {
        String text = (String) obj;
        dialog.dismiss();
        timerAddActivity.schedule = position;
        timerAddActivity.repeatValueView.setText(text);
    }
}
