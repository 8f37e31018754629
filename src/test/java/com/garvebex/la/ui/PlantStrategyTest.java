package com.garvebex.la.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvebex.la.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlantStrategyTest {

    static View rowWithText(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View t = row.findViewById(textId);
            if (t instanceof TextView && text.equals(((TextView) t).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void explore() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        RecyclerView devices = (RecyclerView) main.findViewById(R.id.rv_device_list);
        boolean ok = TestApp.waitFor(() -> rowWithText(devices, R.id.tv_name_meter, "阳台花园") != null, 10000);
        System.out.println("ADAPTER " + devices.getAdapter() + " count " + (devices.getAdapter()==null?-1:devices.getAdapter().getItemCount()) + " children " + devices.getChildCount() + " w " + devices.getWidth()+" h "+devices.getHeight());
        for (int i = 0; i < devices.getChildCount(); i++) { View c = devices.getChildAt(i); View t = c.findViewById(R.id.tv_group_name); View n = c.findViewById(R.id.tv_name_meter); System.out.println("ROW " + (t==null?"":((TextView)t).getText()) + (n==null?"":((TextView)n).getText())); }
        assertTrue(ok);
        View row = rowWithText(devices, R.id.tv_name_meter, "阳台花园");
        assertTrue(row.findViewById(R.id.btn_power_meter).performClick());
        Intent next = TestApp.nextStarted(main, 3000);
        assertEquals(DeviceDetailsActivity.class.getName(), next.getComponent().getClassName());
        DeviceDetailsActivity details = Robolectric.buildActivity(DeviceDetailsActivity.class, next).setup().get();
        TestApp.idle(500);
        TestApp.click(details, R.id.fl_plant_strategy);
        Intent pick = TestApp.nextStarted(details, 3000);
        assertNotNull(pick);
        PlantStrategySelectActivity select = Robolectric.buildActivity(PlantStrategySelectActivity.class, pick).setup().get();
        RecyclerView plants = (RecyclerView) select.findViewById(R.id.plant_recycler_view);
        assertTrue(TestApp.waitFor(() -> plants.getAdapter() != null && plants.getAdapter().getItemCount() == 101, 10000));
        System.out.println("CHILDREN " + plants.getChildCount());
    }
}
