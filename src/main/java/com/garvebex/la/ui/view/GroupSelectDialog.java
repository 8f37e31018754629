/*
 * Generic single-choice list dialog. The item array is fixed at construction.
 * setItemSelectListener stores the listener and also fills the list with the names it gives each
 * item, so the list stays empty until that call. A tap passes the position, the item there and the
 * dialog to the listener, which decides whether to close it.
 */
package com.garvebex.la.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvebex.la.R;

/**
 * Lists items by the names the listener gives them; a tap hands the item to the listener.
 */
public class GroupSelectDialog<T> extends Dialog implements AdapterView.OnItemClickListener {

    private final T[] items;
    private final TextView titleView;
    private final ListView listView;
    private ItemSelectListener<T> listener;

    public GroupSelectDialog(Context context, T[] items) {
        super(context, R.style.ViewDialog);
        this.items = items;
        setContentView(R.layout.view_group_select_dialog);
        titleView = (TextView) findViewById(R.id.title_text);
        listView = (ListView) findViewById(R.id.lv_select_items);
        listView.setOnItemClickListener(this);
    }

    public void setItemSelectListener(ItemSelectListener<T> listener) {
        this.listener = listener;
        // A null array gives an empty list. getItemName is called once per item, in array order,
        // so the listener must not be null here.
        String[] names = new String[items == null ? 0 : items.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = listener.getItemName(items[i]);
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.view_select_item, R.id.tv_select_item, names));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // Positions match array indexes because the names were built in array order.
            listener.onItemSelected(position, items[position], this);
        }
    }

    public interface ItemSelectListener<T> {
        void onItemSelected(int position, T item, Dialog dialog);

        String getItemName(T item);
    }
}
