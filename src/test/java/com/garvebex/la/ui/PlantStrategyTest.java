/*
 * Drives the plant picker of a device's detail screen under Robolectric against the test server.
 * openPicker logs in and opens the detail screen once per test, then starts a new picker on every
 * call. It keeps that picker's intent and controller in fields, so a test can hand results back to
 * the detail screen or tear the picker down. The static helpers read the picker's RecyclerView:
 * the row count, a row scrolled into view, plant names, the load-more footer and the confirm
 * dialog. The tests cover paging, search, the detail screen, and assigning or cancelling the
 * device's plant, which is reset in a finally block.
 */
package com.garvebex.la.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.account.auth.DeviceCommands;

import com.garvebex.la.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.TestApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestApp.text;

/** The plant catalogue of a device's control tab: pages, search, details, assigning a plant. */
@RunWith(RobolectricTestRunner.class)
public class PlantStrategyTest {
    /**
     * Serial of the device whose plant the assign test changes and then resets.
     */
    static final String GARDEN = "70C0FFEE000001";

    /**
     * Created by the first openPicker call and reused, so every picker in a test starts from the
     * same detail screen, whose plant label is then checked.
     */
    DeviceDetailsActivity details;
    /**
     * Intent of the latest picker; passed to receiveResult as the request the detail screen is
     * answering.
     */
    Intent pick;
    /**
     * Controller of the latest picker, kept so a test can run it through pause, stop and destroy.
     */
    ActivityController<PlantStrategySelectActivity> picker;

    /** Logs in, opens 阳台花园 from the device list and taps the plant strategy row of its control tab. */
    PlantStrategySelectActivity openPicker() {
        // JUnit builds a new instance for each test, so each test logs in once and later calls
        // only reopen the picker.
        if (details == null) {
            MainActivity main = TestApp.loginToMain("test", "123456");
            // performClick returns true only when the row's button had a click listener to run.
            assertTrue(TestApp.deviceRow(main, "阳台花园").findViewById(R.id.btn_power_meter).performClick());
            // Builds the detail screen from the intent the main screen started, waiting up to 5000
            // ms for it.
            details = Robolectric.buildActivity(DeviceDetailsActivity.class,
                    TestApp.started(main, DeviceDetailsActivity.class, 5000)).setup().get();
        }
        TestApp.click(details, R.id.fl_plant_strategy);
        pick = TestApp.started(details, PlantStrategySelectActivity.class, 5000);
        picker = Robolectric.buildActivity(PlantStrategySelectActivity.class, pick).setup();
        PlantStrategySelectActivity select = picker.get();
        // The first page has arrived once the adapter is set and the refresh spinner has stopped;
        // up to 15 s are allowed.
        assertTrue(TestApp.waitFor(() -> list(select).getAdapter() != null && !select.refreshLayout.isRefreshing(), 15000));
        return select;
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.plant_recycler_view);
    }

    static int rows(Activity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** The row at the position, scrolled into view. */
    static View rowAt(Activity a, int position) {
        RecyclerView list = list(a);
        // A RecyclerView binds holders only for rows in its layout, so the row is scrolled in and
        // polled until its holder exists.
        list.scrollToPosition(position);
        assertTrue(TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 3000));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(Activity a, int position) {
        return text(rowAt(a, position), R.id.item_plant_name);
    }

    /** Taps "加载更多" at the foot of the list. */
    static void loadMore(Activity a) {
        // The footer is the last adapter row, after the page's plants.
        TextView foot = (TextView) rowAt(a, rows(a) - 1).findViewById(R.id.load_more);
        assertEquals("加载更多", foot.getText().toString());
        assertTrue(foot.performClick());
        // Gives the click's page load time to fill the list.
        TestApp.idle(100);
    }

    /** The confirm dialog on screen: checks its message and taps its first button. */
    static void confirm(String message) {
        // Only the most recently shown dialog is checked, so this must follow the tap that opened
        // it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.content_text));
        assertTrue(dialog.findViewById(R.id.button1_text).performClick());
    }

    @Test
    public void browsesTheCatalogueInPagesOfHundred() {
        PlantStrategySelectActivity select = openPicker();
        SwipeRefreshLayout pull = (SwipeRefreshLayout) select.findViewById(R.id.plant_progress_bar);
        // A full page is 100 plants plus the footer row.
        assertEquals(101, rows(select));
        assertEquals("月季", name(select, 0));
        TestApp.pullToRefresh(pull);
        // The first page has nothing above it, so pulling down only shows a toast and the list
        // stays as it was.
        assertTrue(TestApp.waitFor(() -> "已经到顶了".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 3000));
        assertEquals("月季", name(select, 0));

        loadMore(select);
        // Load more replaces the list with the next page rather than appending, so row 0 changes.
        assertEquals(101, rows(select));
        assertEquals("白花月季", name(select, 0)); // plant 101
        loadMore(select);
        assertEquals(50, rows(select)); // the last page, plants 201-250, has no foot
        assertEquals("垂枝月季", name(select, 0));
        assertEquals(R.id.item_plant, rowAt(select, 49).getId());

        // Pulling down on a later page steps back one page: from plants 201-250 it returns to
        // 101-200, which is 101 rows led by 白花月季, and load more reaches the last page again.
        TestApp.pullToRefresh(pull);
        assertTrue(TestApp.waitFor(() -> !pull.isRefreshing(), 3000));
        assertEquals(101, rows(select));
        assertEquals("白花月季", name(select, 0));
        loadMore(select);
        assertEquals(50, rows(select));
        assertEquals("垂枝月季", name(select, 0));
    }

    @Test
    public void searchesByNamePinyinAndHotWords() {
        PlantStrategySelectActivity select = openPicker();
        TestApp.type(select, R.id.plant_name_edit, "yueji");
        // Pinyin matches names by sound: yueji yields 10 plants, all ending in 月季, with no footer
        // row.
        assertEquals(10, rows(select));
        for (int i = 0; i < 10; i++) assertTrue(name(select, i).endsWith("月季"));
        TestApp.type(select, R.id.plant_name_edit, "茉莉");
        assertEquals(10, rows(select));
        assertEquals("茉莉", name(select, 0));
        TestApp.type(select, R.id.plant_name_edit, "xyzw");
        // No match leaves a single footer row showing its empty text.
        assertEquals(1, rows(select));
        assertEquals("什么都没有", text(rowAt(select, 0), R.id.load_more));
        TestApp.type(select, R.id.plant_name_edit, "");
        assertEquals(101, rows(select));

        // hot words: 80 wet-loving, 80 drought-tolerant, 60 flowering in May
        String[][] hot = {{"喜湿", "喜湿润", "80"}, {"耐旱", "耐干旱", "80"}, {"花期 5", "花期", "60"}};
        int[] ids = {R.id.tv_search_wet, R.id.tv_search_dry, R.id.tv_search_flower};
        for (int h = 0; h < ids.length; h++) {
            select.findViewById(R.id.plant_name_edit).requestFocus();
            assertEquals(View.VISIBLE, select.findViewById(R.id.fl_hot_search).getVisibility());
            TestApp.click(select, ids[h]);
            assertEquals(hot[h][0], text(select, R.id.plant_name_edit));
            // A hot word fills the field with its label and lists that many plants, again without
            // a footer.
            assertEquals(Integer.parseInt(hot[h][2]), rows(select));
            // Every seventh row is sampled; for 80 results that is rows 0, 7 and so on up to 77.
            for (int i = 0; i < rows(select); i += 7) {
                String des = text(rowAt(select, i), R.id.item_plant_des);
                assertTrue(des, des.contains(hot[h][1]));
                Matcher m = Pattern.compile("花期(\\d+)-(\\d+)月").matcher(des);
                assertTrue(m.find());
                // For the May word the flowering range must span month 5: 花期4-6月 passes, 花期6-8月
                // fails.
                if (h == 2) assertTrue(des, Integer.parseInt(m.group(1)) <= 5 && Integer.parseInt(m.group(2)) >= 5);
            }
        }
        // leaving the picker ends the search: the next one pages through all plants
        picker.pause().stop().destroy();
        PlantStrategySelectActivity next = openPicker();
        assertEquals(101, rows(next));
        loadMore(next);
        // The second page shows, so load more paged through the whole catalogue and not through
        // the earlier search.
        assertEquals("白花月季", name(next, 0));
    }

    @Test
    public void plantIconShowsDetailsFetchedFromTheServer() {
        PlantStrategySelectActivity select = openPicker();
        // The icon, not the row, opens the plant's detail screen.
        assertTrue(rowAt(select, 0).findViewById(R.id.plant_icon).performClick());
        Intent show = TestApp.started(select, PlantImageShowActivity.class, 5000);
        PlantImageShowActivity detail = Robolectric.buildActivity(PlantImageShowActivity.class, show).setup().get();
        assertEquals("月季", text(detail, R.id.tv_top_title));
        TextView intro = (TextView) detail.findViewById(R.id.plant_detail__introduction);
        // The introduction is fetched from the server after the screen opens, so it is polled for
        // up to 10 s.
        assertTrue(TestApp.waitFor(() -> intro.getText().length() > 0, 10000));
        assertEquals("月季是常见的盆栽植物。适应性强，宜放在通风处", intro.getText().toString());
        assertEquals("月季", text(detail, R.id.plant_detail_name));
        assertEquals("疏松透气的腐叶土", text(detail, R.id.plant_detail__soil));

        TestApp.click(detail, R.id.iv_top_back);
        assertTrue(detail.isFinishing());
        // Robolectric does not route results between these separately built activities, so the
        // detail screen's result intent is handed to the picker here.
        shadowOf(select).receiveResult(show, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        TestApp.idle(100);
        // The picker copies the fetched introduction into row 0's description.
        assertEquals(intro.getText().toString(), text(rowAt(select, 0), R.id.item_plant_des));
    }

    @Test
    public void assignsAndCancelsThePlantOfTheDevice() {
        // The finally block puts the seeded plant back even when an assertion fails, so other
        // tests see the device as seeded.
        try {
            PlantStrategySelectActivity select = openPicker();
            assertEquals("茉莉", name(select, 1));
            // Tapping a row asks for confirmation before anything is sent.
            assertTrue(rowAt(select, 1).performClick());
            confirm("添加任务 茉莉 ?");
            // The picker finishes only after the assignment, which the server's device record then
            // shows.
            assertTrue(TestApp.waitFor(select::isFinishing, 5000));
            assertTrue(TestApp.server().deviceJson(GARDEN).contains("\"PlantName\":\"茉莉\""));
            // The result goes back to the detail screen by hand, and the screen then labels the
            // plant.
            shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
            assertEquals("茉莉", text(details, R.id.plant_strategy));

            PlantStrategySelectActivity again = openPicker();
            TestApp.click(again, R.id.iv_strategy_cancel);
            confirm("取消已添加的任务？");
            assertTrue(TestApp.waitFor(again::isFinishing, 5000));
            // Cancelling removes the plant field from the device record entirely.
            assertFalse(TestApp.server().deviceJson(GARDEN).contains("PlantName"));
            shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(again).getResultIntent());
            assertEquals("未选择", text(details, R.id.plant_strategy));
        } finally {
            DeviceCommands.getInstance().stepPlantStrategy(GARDEN, 1); // the seed's 月季 again
        }
    }
}
