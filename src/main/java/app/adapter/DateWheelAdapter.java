/*
 * Supplies a wheel widget with the consecutive integers from minValue to maxValue, one inflated
 * text row each, reusing convertView when one is given.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvebex.la.R;
import com.garvebex.la.ui.view.wheel.widget.WheelAdapter;

public class DateWheelAdapter extends WheelAdapter {
    Context context;
    int minValue;
    int maxValue;

    public DateWheelAdapter(Context context, int minValue, int maxValue) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1 to 31 gives 31 items, and maxValue one below minValue gives 0.
        return maxValue - minValue + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_wheel_date_item, null);
        }
        TextView mText = ((TextView) convertView.findViewById(R.id.text));
        // Index 0 shows minValue. For example, index 4 with minValue 1 shows "5".
        mText.setText(String.valueOf(minValue + index));
        return convertView;
    }

}
