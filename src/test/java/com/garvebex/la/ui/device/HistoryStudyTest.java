/*
 * Robolectric tests of MainActivity's history and study tabs, logged in as account test. openTab
 * opens group 我的设备 first, because the history device picker offers the devices shown there. show
 * then picks 阳台花园 and a day in the selector dialogs, presses a history kind, and waits for
 * HistoryFragment's loading dialog to close before the tests read the fragment's value lists or
 * the alarm_list rows. Dates are built with Calendar for the picker and checked against dateOf's
 * yyyy-MM-dd strings.
 */
package com.garvebex.la.ui.device;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppConstants;

import com.garvebex.app.net.AppSessionFactory;
import com.garvebex.gillii.protocol.terminal.object.ArticleInfo;
import com.garvebex.la.R;
import com.garvebex.la.ui.MainActivity;
import com.garvebex.la.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.TestApp.text;

/** The history tab (sensor charts, switching records, warnings of a device and day) and the study tab. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStudyTest {

    /** Logs in, opens the group 我的设备 on the device tab (the history picker offers the devices shown there), then the tab. */
    static MainActivity openTab(int tab) {
        MainActivity main = TestApp.loginToMain("test", "123456");
        // Shows 阳台花园 on the device tab before switching tabs, so the picker can offer it.
        TestApp.deviceRow(main, "阳台花园");
        TestApp.click(main, tab);
        // Idles 200 ms so the new tab's fragment is in place before it is used.
        TestApp.idle(200);
        return main;
    }

    static Dialog selector() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting the latest dialog is showing catches a tap that opened nothing, instead of
        // reading an older, closed dialog.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void pick(Dialog dialog, int listId, int position) {
        ListView list = (ListView) dialog.findViewById(listId);
        // performItemClick needs a row view, so one is built from the adapter; the position also
        // serves as the id, and the assertion requires a listener to handle the click.
        assertTrue(list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
    }

    /** Picks 阳台花园 and the day some days ago, then the history kind's button (传感器, 开关记录, 警告信息). */
    static HistoryFragment show(MainActivity main, int daysAgo, int yearsAgo, int kind) {
        TestApp.click(main, R.id.tv_select_device);
        Dialog dialog = selector();
        ListAdapter names = ((ListView) dialog.findViewById(R.id.lv_selector_devices)).getAdapter();
        int garden = -1;
        // Keeps the last entry equal to 阳台花园; the picker must close after the pick and show the
        // name.
        for (int i = 0; i < names.getCount(); i++) if ("阳台花园".equals(names.getItem(i))) garden = i;
        pick(dialog, R.id.lv_selector_devices, garden);
        assertFalse(dialog.isShowing());
        assertEquals("阳台花园", ((TextView) main.findViewById(R.id.tv_select_device)).getText().toString());

        Calendar day = Calendar.getInstance();
        // Days are taken off first, then years, both on today's calendar.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        day.add(Calendar.YEAR, -yearsAgo);
        TestApp.click(main, R.id.tv_select_date);
        dialog = selector();
        // The year wheel has the current year at index 4 and earlier years below it: a day one
        // year back picks index 3.
        pick(dialog, R.id.wv_selector_year, 4 - (Calendar.getInstance().get(Calendar.YEAR) - day.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, like the month wheel; the day wheel starts at day 1 in
        // index 0.
        pick(dialog, R.id.wv_selector_month, day.get(Calendar.MONTH));
        pick(dialog, R.id.wv_selector_day, day.get(Calendar.DAY_OF_MONTH) - 1);
        // The kind button in the date dialog starts the load; the chosen date must then show as
        // yyyy-MM-dd.
        assertTrue(dialog.findViewById(kind).performClick());
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        assertEquals(date, ((TextView) main.findViewById(R.id.tv_select_date)).getText().toString());
        HistoryFragment history = (HistoryFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Reads the fragment's loadingDialog field directly and allows up to 10 s for the load.
        assertTrue(TestApp.waitFor(() -> !history.loadingDialog.isShowing(), 10000));
        return history;
    }

    static String dateOf(int daysAgo) {
        // The long literal keeps the product in long arithmetic: 5 days are 432,000,000 ms.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() - daysAgo * 86400000L);
    }

    @Test
    public void historyShowsSensorChartsSwitchingAndWarningsOfTheDay() {
        MainActivity main = openTab(R.id.history);
        HistoryFragment history = show(main, 2, 0, R.id.tv_selector_sensor);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_sensor).getVisibility());
        // Twelve readings per day; the readings stay in fixed ranges, battery is always 90 and
        // water level always 2.
        assertEquals(12, history.soilMoistureValues.size()); // hours 1, 3 ... 23
        for (double soil : history.soilMoistureValues) assertTrue(soil >= 41 && soil <= 51);
        for (double t : history.temperatureValues) assertTrue(t >= 20 && t <= 28);
        assertEquals(Collections.nCopies(12, 90d), history.batteryValues);
        assertEquals(Collections.nCopies(12, 2d), history.levelValues); // water level normal

        show(main, 2, 0, R.id.tv_selector_power);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.alarm_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_sensor).getVisibility());
        // Six switching records; only laid-out children can be read, so the wait needs more than
        // two.
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(TestApp.waitFor(() -> list.getChildCount() > 2, 2000));
        View first = list.getChildAt(0);
        // First record: watering at 07:30 under timed control, its icon selected; the second is
        // not selected and the third is spray.
        assertEquals(dateOf(2) + " 07:30:00", text(first, R.id.tv_power_time));
        assertEquals(main.getString(R.string.watering), text(first, R.id.tv_power_name));
        assertEquals("定时控制", text(first, R.id.tv_power_type));
        assertTrue(first.findViewById(R.id.iv_power_img).isSelected());
        assertEquals(main.getString(R.string.spray), text(list.getChildAt(2), R.id.tv_power_name));
        assertFalse(list.getChildAt(1).findViewById(R.id.iv_power_img).isSelected());

        show(main, 2, 0, R.id.tv_selector_warning);
        // One warning that day, 水箱液位偏低 at 10:15; five days back the single warning is 土壤湿度值偏低 at
        // 13:15.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.alarm_text) != null, 2000));
        assertEquals(dateOf(2) + " 10:15:00", text(list.getChildAt(0), R.id.alarm_date));
        assertEquals("水箱液位偏低", text(list.getChildAt(0), R.id.alarm_text).trim());
        show(main, 5, 0, R.id.tv_selector_warning); // code 1
        assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.alarm_date) != null
                && (dateOf(5) + " 13:15:00").equals(text(list.getChildAt(0), R.id.alarm_date)), 2000));
        assertEquals("土壤湿度值偏低", text(list.getChildAt(0), R.id.alarm_text).trim());
    }

    @Test
    public void dayWithoutRecordsShowsEmptyChartsAndNoInformation() {
        MainActivity main = openTab(R.id.history);
        // A day a year back has no records: each chart list holds a single 0.
        HistoryFragment history = show(main, 0, 1, R.id.tv_selector_sensor);
        assertEquals(Arrays.asList(0d), history.soilMoistureValues);
        assertEquals(Arrays.asList(0d), history.batteryValues);

        RecyclerView list = (RecyclerView) main.findViewById(R.id.alarm_list);
        for (int kind : new int[]{R.id.tv_selector_power, R.id.tv_selector_warning}) {
            show(main, 0, 1, kind);
            assertEquals(1, list.getAdapter().getItemCount());
            assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1, 2000));
            // Both list kinds show one 没有信息 row.
            assertEquals("没有信息", text(list.getChildAt(0), R.id.load_more));
        }
    }

    @Test
    public void unreachableServerShowsLoadFailure() {
        MainActivity main = openTab(R.id.history);
        // The port is saved here and restored in finally, so later tests reach the server even if
        // the wait fails.
        int port = AppConstants.port;
        RecyclerView list = (RecyclerView) main.findViewById(R.id.alarm_list);
        try {
            // Logging out makes the next load connect again, this time to port 1.
            AppSessionFactory.getInstance().logOut();
            AppConstants.port = 1; // nothing listens there (until the load has failed)
            show(main, 2, 0, R.id.tv_selector_sensor);
            assertTrue(TestApp.waitFor(() -> list.getChildCount() == 1, 5000));
        } finally {
            AppConstants.port = port;
        }
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_sensor).getVisibility());
        // A failed load hides the charts and shows one 获取信息失败 row in the list.
        assertEquals("获取信息失败", text(list.getChildAt(0), R.id.load_more));
    }

    @Test
    public void studyListsArticlesNewestFirstLoadsMoreAndOpensOne() {
        MainActivity main = openTab(R.id.study);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_article_list);
        SwipeRefreshLayout pull = (SwipeRefreshLayout) main.findViewById(R.id.srl_refresh);
        // The first page holds ten articles with 水培植物的养护 on top, and the spinner must have
        // stopped.
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getItemCount() == 10 && !pull.isRefreshing(), 10000));
        list.scrollToPosition(0);
        assertTrue(TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2000));
        assertEquals("水培植物的养护", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_article_title));

        // Pulling again adds two newer articles on top, giving twelve.
        TestApp.pullToRefresh(pull); // the two newer ones come on top
        assertTrue(TestApp.waitFor(() -> list.getAdapter().getItemCount() == 12 && !pull.isRefreshing(), 10000));
        list.scrollToPosition(0);
        assertTrue(TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null, 2000));
        assertEquals("施肥的时机与用量", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_article_title));
        View card = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("花期管理小窍门", text(card, R.id.tv_article_title));

        TestApp.pullToRefresh(pull);
        // A third pull finds nothing new: the toast 没有更多了 shows and the count stays at twelve.
        assertTrue(TestApp.waitFor(() -> "没有更多了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        assertEquals(12, list.getAdapter().getItemCount());

        // Tapping the card starts WebViewActivity with the article as the "article" extra, whose
        // title and URL are checked.
        assertTrue(card.findViewById(R.id.cv_article_item).performClick());
        Intent web = TestApp.started(main, WebViewActivity.class, 3000);
        ArticleInfo article = web.getParcelableExtra("article");
        assertEquals("花期管理小窍门", article.articleTitle);
        assertTrue(article.articleUrl.endsWith("/article/11.html"));
    }
}
