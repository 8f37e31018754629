package com.garvebex.la.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.garvebex.la.R;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testsupport.TestApp;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProbeMapTmpTest {
    @Test
    public void probe() {
        MainActivity main = TestApp.loginToMain("test", "123456");
        Intent i = new Intent(main, GroupMapActivity.class).putExtra("groupId", "G1");
        GroupMapActivity a = Robolectric.buildActivity(GroupMapActivity.class, i).setup().get();
        TestApp.idle(4000);
        List<Marker> ms = a.map.getMapScreenMarkers();
        System.out.println("PROBE markers=" + ms.size() + " zoom=" + a.map.getCameraPosition().zoom + " target=" + a.map.getCameraPosition().target);
        View mv = a.findViewById(R.id.map_view);
        System.out.println("PROBE mv size " + mv.getWidth() + "x" + mv.getHeight());
        if (!ms.isEmpty()) {
            Marker m = ms.get(0);
            Point p = a.map.getProjection().toScreenLocation(m.getPosition());
            System.out.println("PROBE marker " + m.getTitle() + " at " + p);
            long t = SystemClock.uptimeMillis();
            mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
            mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
            TestApp.idle(500);
            System.out.println("PROBE infoShown=" + m.isInfoWindowShown());
        }
        Intent j = new Intent(main, DeviceLocationSelectorActivity.class).putExtra("deviceId", "70C0FFEE000003");
        DeviceLocationSelectorActivity b = Robolectric.buildActivity(DeviceLocationSelectorActivity.class, j).setup().get();
        TestApp.idle(2000);
        System.out.println("PROBE sel location=" + b.location + " mode=" + b.mode + " zoom=" + b.map.getCameraPosition().zoom);
        b.map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.1, 121.3)));
        TestApp.idle(1500);
        System.out.println("PROBE sel after move location=" + b.location + " mode=" + b.mode);
    }
}
