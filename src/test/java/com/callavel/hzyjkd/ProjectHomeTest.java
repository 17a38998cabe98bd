/*
 * Robolectric tests drive the project home (ProjectDetailActivity) through its four tab fragments
 * and check the screens that its counters, cards and rows start, by reading the started intents
 * and their nested "bundle" extras. Each test signs in or opens a project the way the map home
 * does. It then polls the main looper with waitFor until the fake server's answers are shown, and
 * only then clicks or reads views. The base class holds the shared state: the server, the app
 * context and a list of activity controllers, which controller() and destroyFinished() reach by
 * reflection. Tests that wrap steps in a block synchronized on the server keep it from answering
 * until the block ends, as their own comments say.
 */
package com.callavel.hzyjkd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callavel.hzyjkd.bean.baseBean.DeviceStateBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.service.InitService;
import com.callavel.hzyjkd.ui.activity.AboutAppActivity;
import com.callavel.hzyjkd.ui.activity.CustomServiceActivity;
import com.callavel.hzyjkd.ui.activity.DeviceListActivity;
import com.callavel.hzyjkd.ui.activity.EmergencyPlanActivity;
import com.callavel.hzyjkd.ui.activity.HiddenRiskSnapshotActivity;
import com.callavel.hzyjkd.ui.activity.HistoryRecordActivity;
import com.callavel.hzyjkd.ui.activity.InspectionMissionActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.PlaceAbnormalListActivity;
import com.callavel.hzyjkd.ui.activity.PlaceStateListActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.ProjectInfoActivity;
import com.callavel.hzyjkd.ui.activity.ShowFragmentActivity;
import com.callavel.hzyjkd.ui.activity.ShowListActivity;
import com.callavel.hzyjkd.ui.activity.SmallDeviceDetailActivity;
import com.callavel.hzyjkd.ui.activity.SystemSettingActivity;
import com.callavel.hzyjkd.ui.fragment.FeaturesFragment;
import com.callavel.hzyjkd.ui.fragment.FileFragment;
import com.callavel.hzyjkd.ui.fragment.LineChartFragment;
import com.callavel.hzyjkd.ui.fragment.MineFragment;
import com.callavel.hzyjkd.ui.fragment.MonitorFragment;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerAdapter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every card and counter is laid out without scrolling. */
@Config(qualifiers = "w360dp-h1600dp")
public class ProjectHomeTest extends AppTestBase {

    /**
     * The single-project user lands on the project home. The test checks that the stored
     * identity_id is 258 and that, with latest build 105000, the update dialog titled update_now
     * shows. It then runs the push service, switches all four tabs, and expects back to ask before
     * finishing.
     */
    @Test
    public void singleUserLandsOnTheProjectHomeWhoseTabsSwitchAndBackAsks() {
        // Set before signing in, so the version reply the home receives already carries this
        // build.
        server.setLatestBuild(105000);
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        waitFor("tabs", () -> fragment(home, MineFragment.class) != null);
        assertEquals(258, SPUtils.getInstance(app).getInt("identity_id"));
        waitFor("update dialog", () -> string(R.string.update_now).equals(dialogTitle()));

        // the push id goes to the server once the push service has one, while the home is in front
        Intent service = shadowOf(app).getNextStartedService();
        // Robolectric only records started services, so the test takes the recorded intent and
        // runs InitService by hand below.
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        // A one-entry task list whose top activity is the project home, so the service finds the
        // home in front if it checks the running tasks.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ProjectDetailActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Runs onCreate and then onStartCommand with the recorded intent, flags 0 and start id 1.
        Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);
        waitFor("push id", () -> server.pushId("single") != null);

        // tabs and pages pair by index: clicking tabs[t] should show pages.get(t).
        int[] tabs = {R.id.file_tab, R.id.features_tab, R.id.mine_tab, R.id.monitor_tab};
        List<Class<? extends Fragment>> pages = new ArrayList<>();
        pages.add(FileFragment.class);
        pages.add(FeaturesFragment.class);
        pages.add(MineFragment.class);
        pages.add(MonitorFragment.class);
        // After each click, only the clicked tab is selected and every other page is hidden. For
        // example, t = 1 (features_tab) expects FileFragment, MineFragment and MonitorFragment
        // hidden.
        for (int t = 0; t < tabs.length; t++) {
            click(home, tabs[t]);
            for (int o = 0; o < tabs.length; o++) {
                assertEquals(t == o, home.findViewById(tabs[o]).isSelected());
                assertEquals(t != o, fragment(home, pages.get(o)).isHidden());
            }
        }

        // A full press, down then up, because the framework handles back on the up event after a
        // tracked down.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Reached by signing in, the home asks to log out and stays open until the dialog is
        // confirmed.
        assertEquals(string(R.string.log_out), dialogTitle());
        assertFalse(home.isFinishing());
        confirm();
        assertTrue(home.isFinishing());
    }

    /**
     * With latest build 200003 the dialog titled update_to_use shows. Leaving the screen and
     * coming back must not dismiss it.
     */
    @Test
    public void theForcedUpdateDialogIsStillThereWhenTheUserComesBack() {
        server.setLatestBuild(200003);
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        waitFor("forced update dialog", () -> string(R.string.update_to_use).equals(dialogTitle()));
        // Pause and stop, then restart and resume, mimic the user leaving and returning. The idle
        // lets anything posted on resume run before the check.
        controller(home).pause().stop();
        controller(home).restart().resume();
        idle();
        assertEquals(string(R.string.update_to_use), dialogTitle());
    }

    /**
     * A place-based project (identity 256) shows the server's statistics in six counters. Each
     * counter starts a list screen that carries the project id and a type. A device-based project
     * (identity 258) is checked afterwards.
     */
    @Test
    public void monitorCountersShowTheProjectsStatisticsAndOpenTheirLists() {
        signIn("multi", "123456", MainActivity.class);
        ProjectDetailActivity home = openFromMap("prj-001", true);
        View monitor = fragment(home, MonitorFragment.class).getView();
        waitFor("place counters", () -> text(monitor, R.id.hidden_trouble_num).equals(string(R.string.hidden_trouble_device_span, "3")));
        assertEquals(string(R.string.fire_place_span, "1"), text(monitor, R.id.fire_num));
        assertEquals(string(R.string.fault_place_span, "2"), text(monitor, R.id.fault_num));
        assertEquals(string(R.string.linkage_place_span, "3"), text(monitor, R.id.linkage_num));
        assertEquals(string(R.string.shield_place_span, "1"), text(monitor, R.id.shield_num));
        assertEquals(string(R.string.offline_device_span, "0"), text(monitor, R.id.offline_num));
        // counters and placeTypes pair by index. The first four counters open
        // PlaceAbnormalListActivity with "placeType" and the last two open DeviceListActivity with
        // "deviceType". For example, i = 4 (hidden_trouble_num) expects DeviceListActivity with
        // 1591.
        int[] counters = {R.id.fire_num, R.id.fault_num, R.id.linkage_num, R.id.shield_num, R.id.hidden_trouble_num, R.id.offline_num};
        int[] placeTypes = {2438, 2437, 2435, 2436, 1591, 1590};
        for (int i = 0; i < counters.length; i++) {
            Intent list = clickFor(monitor.findViewById(counters[i]));
            assertEquals(i < 4 ? PlaceAbnormalListActivity.class.getName() : DeviceListActivity.class.getName(),
                    list.getComponent().getClassName());
            assertEquals("prj-001", bundle(list).getString("projectId"));
            assertEquals(placeTypes[i], bundle(list).getInt(i < 4 ? "placeType" : "deviceType"));
        }
        // back from a project opened from the map goes straight back, no question asked
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // No dialog title here, and the screen is finishing at once.
        assertNull(dialogTitle());
        assertTrue(home.isFinishing());

        // a device-based project counts devices and opens device lists
        ProjectDetailActivity device = openFromMap("prj-002", false);
        View monitor2 = fragment(device, MonitorFragment.class).getView();
        waitFor("device counters", () -> text(monitor2, R.id.hidden_trouble_num).equals(string(R.string.hidden_trouble_device_span, "2")));
        assertEquals(string(R.string.shield_device_span, "1"), text(monitor2, R.id.shield_num));
        assertEquals(string(R.string.offline_device_span, "5"), text(monitor2, R.id.offline_num));
        assertEquals(string(R.string.fault_device_span, "2"), text(monitor2, R.id.fault_num));
        // Every counter now opens DeviceListActivity. The last two types match the place-based run
        // and the first four differ.
        int[] deviceTypes = {1588, 1589, 1592, 1593, 1591, 1590};
        for (int i = 0; i < counters.length; i++) {
            Intent list = clickFor(monitor2.findViewById(counters[i]));
            assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(deviceTypes[i], bundle(list).getInt("deviceType"));
        }
    }

    /**
     * Covers the recent-states list of the monitor page: paging on scroll, the scroll-to-top
     * button, the three triggers that reload page 1 (pull, push, return), and opening a row's
     * device.
     */
    @Test
    public void monitorRecentStatesPageRefreshReloadAndOpenTheirDevice() throws Exception {
        signIn("multi", "123456", MainActivity.class);
        ActivityController<ProjectDetailActivity> c = controller(openFromMap("prj-001", true));
        MonitorFragment fragment = fragment(c.get(), MonitorFragment.class);
        View monitor = fragment.getView();
        RecyclerView rv = monitor.findViewById(R.id.monitor_recent_rv);
        ScrollView scroll = monitor.findViewById(R.id.monitor_scroll);
        View toTop = monitor.findViewById(R.id.scroll_to_top);
        // Page 1 holds 20 rows and the button stays hidden while the list is at the top.
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 20);
        assertEquals(View.GONE, toTop.getVisibility());

        // Once scrolled down, the to-top button appears and the next page arrives, making 31 rows.
        // A second scroll to the end leaves 31, so no more rows come after that page.
        scrollToEnd(scroll);
        assertEquals(View.VISIBLE, toTop.getVisibility());
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 31);
        scrollToEnd(scroll);
        assertEquals(31, rv.getAdapter().getItemCount());

        // The button scrolls smoothly. The loop steps one 17 ms frame at a time and calls
        // computeScroll to advance the scroller, for at most 60 frames, until scrollY reaches 0.
        toTop.performClick();
        for (int i = 0; i < 60 && scroll.getScrollY() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            scroll.computeScroll();
        }
        assertEquals(0, scroll.getScrollY());

        // pull-to-refresh and a return to the screen both show page 1 again
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(monitor.findViewById(R.id.monitor_swipe))).onRefresh();
        waitFor("refreshed", () -> rv.getAdapter().getItemCount() == 20);
        scrollToEnd(scroll);
        waitFor("page 2 again", () -> rv.getAdapter().getItemCount() == 31);
        scroll.scrollTo(0, 0);
        // a state change pushed to the phone shows page 1 again too
        EventBus.getDefault().post(new JPushEvent("fire"));
        waitFor("page 1 on a push", () -> rv.getAdapter().getItemCount() == 20);
        // Stopping and returning to the screen must reload page 1 as well.
        c.pause().stop();
        c.restart().resume();
        waitFor("page 1 on return", () -> rv.getAdapter().getItemCount() == 20);

        // Lets the list lay out so that findViewHolderForAdapterPosition finds a holder for row 0.
        layout(c.get());
        // Unchecked cast to the adapter type the list uses. The first row's device guid must
        // arrive as "deviceId" in the detail screen's bundle.
        DeviceStateBean first = ((BswRecyclerAdapter<DeviceStateBean>) rv.getAdapter()).getItem(0);
        Intent detail = clickFor(rv.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(SmallDeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("prj-001", bundle(detail).getString("projectId"));
        assertEquals(first.getDeviceGuid(), bundle(detail).getString("deviceId"));
    }

    /**
     * The park user gets pages of 20, 20 and then 3 rows. A load-more attempted offline must not
     * count as a loaded page, so the next attempt online fetches page 3 and the list ends at 43
     * rows.
     */
    @Test
    public void monitorLoadMoreThatFailsOfflineAsksForTheSamePageOnceOnline() throws Exception {
        ProjectDetailActivity home = signIn("park", "123456", ProjectDetailActivity.class);
        waitFor("tabs", () -> fragment(home, MonitorFragment.class) != null);
        View monitor = fragment(home, MonitorFragment.class).getView();
        RecyclerView rv = monitor.findViewById(R.id.monitor_recent_rv);
        ScrollView scroll = monitor.findViewById(R.id.monitor_scroll);
        waitFor("page 1", () -> rv.getAdapter().getItemCount() == 20);
        scrollToEnd(scroll);
        waitFor("page 2", () -> rv.getAdapter().getItemCount() == 40);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes connectivity checks report offline. The saved info is put
        // back right after the offline scroll.
        shadowOf(cm).setActiveNetworkInfo(null);
        scrollToEnd(scroll);
        shadowOf(cm).setActiveNetworkInfo(online);
        scrollToEnd(scroll);
        waitFor("page 3", () -> rv.getAdapter().getItemCount() == 43);
    }

    /**
     * The file tab builds its two charts before any data arrives. Once the data comes, the fire
     * chart's values sum to 10 and the other's to 9. Its three cards open their screens with the
     * project id and identityType 368.
     */
    @Test
    public void fileTabPlotsThisMonthsFiresAndFaultsAndItsCardsOpenTheirScreens() {
        signIn("multi", "123456", MainActivity.class);
        ProjectDetailActivity home;
        // the backend answers only after the charts are built, as on a slow network
        synchronized (server) {
            home = openFromMap("prj-001", true);
            click(home, R.id.file_tab);
            layout(home);
        }
        View file = fragment(home, FileFragment.class).getView();
        List<LineChart> charts = new ArrayList<>();
        collect(file, LineChart.class, charts);
        // Exactly two LineCharts are found in the file page's view tree.
        assertEquals(2, charts.size());
        waitFor("charts plotted", () -> charts.get(0).getData() != null && charts.get(1).getData() != null);
        for (LineChart chart : charts) {
            String label = chart.getData().getDataSetByIndex(0).getLabel();
            // Sums the y values of each chart's first data set. The label doubles as the assertion
            // message, so a failure names the chart.
            int sum = 0;
            for (Entry e : chart.getData().getDataSetByIndex(0).getValues()) {
                sum += (int) e.getY();
            }
            assertEquals(label, string(R.string.fire).equals(label) ? 10 : 9, sum);
        }

        RecyclerView cards = file.findViewById(R.id.file_rv);
        layout(home);
        // Lay out again so that holders exist for all three cards.
        assertEquals(3, cards.getAdapter().getItemCount());
        Class<?>[] targets = {ProjectInfoActivity.class, PlaceStateListActivity.class, DeviceListActivity.class};
        for (int i = 0; i < targets.length; i++) {
            Intent screen = clickFor(cards.findViewHolderForAdapterPosition(i).itemView);
            assertEquals(targets[i].getName(), screen.getComponent().getClassName());
            assertEquals("prj-001", bundle(screen).getString("projectId"));
            assertEquals(368, bundle(screen).getInt("identityType"));
        }
        // The loop checked only the extras shared by all cards. The third card,
        // DeviceListActivity, also carries deviceType 1600.
        assertEquals(1600, bundle(clickFor(cards.findViewHolderForAdapterPosition(2).itemView)).getInt("deviceType"));
    }

    /**
     * Recreating the activity after the file tab was built must plot both charts again in the
     * rebuilt views.
     */
    @Test
    public void fileTabChartsArePlottedAgainWhenTheScreenIsRecreated() {
        signIn("multi", "123456", MainActivity.class);
        ActivityController<ProjectDetailActivity> c = controller(openFromMap("prj-001", true));
        click(c.get(), R.id.file_tab);
        layout(c.get());
        // recreate destroys the activity and rebuilds it from its saved state, so the charts are
        // collected from the new view tree afterwards.
        c.recreate();
        layout(c.get());
        List<LineChart> charts = new ArrayList<>();
        collect(fragment(c.get(), FileFragment.class).getView(), LineChart.class, charts);
        assertEquals(2, charts.size());
        waitFor("charts plotted again", () -> charts.get(0).getData() != null && charts.get(1).getData() != null);
    }

    /**
     * Month statistics that arrive after the project home is destroyed must not make the app send
     * a crash report.
     */
    @Test
    public void monthStatisticsThatArriveAfterTheProjectHomeClosedCrashNothing() {
        signIn("multi", "123456", MainActivity.class);
        LineChartFragment chart;
        // the backend answers only after the screen is gone
        synchronized (server) {
            ProjectDetailActivity home = openFromMap("prj-001", true);
            click(home, R.id.file_tab);
            layout(home);
            // The first child fragment of the file page is kept, so the test can see when the late
            // reply fills its field.
            chart = (LineChartFragment) fragment(home, FileFragment.class).getChildFragmentManager().getFragments().get(0);
            // Destroyed while the lock is still held, so the server answers only after the screen
            // is gone.
            controller(home).pause().stop().destroy();
        }
        // Reads the private field monthStatisticBeanList by reflection. A non-null value shows
        // that the late reply reached the fragment.
        waitFor("the late month statistics", () -> ReflectionHelpers.getField(chart, "monthStatisticBeanList") != null);
        // An empty list of app logs on the server means nothing was reported.
        assertEquals("no crash report", Collections.emptyList(), server.appLogs());
    }

    /**
     * The single user's six feature cards each start their screen with project id prj-002, and
     * some are launched to check their title. The multi user's function button then shows five
     * cards that cover all projects.
     */
    @Test
    public void featureCardsOpenTheirScreensForOneProjectAndForAllProjects() {
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        waitFor("tabs", () -> fragment(home, FeaturesFragment.class) != null);
        click(home, R.id.features_tab);
        layout(home);
        RecyclerView cards = fragment(home, FeaturesFragment.class).getView().findViewById(R.id.bsw_recycler_view);
        Class<?>[] targets = {ShowListActivity.class, ShowListActivity.class, HistoryRecordActivity.class,
                EmergencyPlanActivity.class, InspectionMissionActivity.class, HiddenRiskSnapshotActivity.class};
        // titles pairs with targets. A 0 skips the title check, so the two ShowListActivity cards
        // and HistoryRecordActivity are not launched.
        int[] titles = {0, 0, 0, R.string.emergency_plan, R.string.inspection_mission, R.string.hidden_risk_snapshot};
        assertEquals(targets.length, cards.getAdapter().getItemCount());
        for (int i = 0; i < targets.length; i++) {
            Intent screen = clickFor(cards.findViewHolderForAdapterPosition(i).itemView);
            assertEquals(targets[i].getName(), screen.getComponent().getClassName());
            assertEquals("prj-002", bundle(screen).getString("projectId"));
            if (titles[i] != 0) {
                // Launches the target with the started intent and reads its base_title.
                assertEquals(string(titles[i]), text(launch(targets[i].asSubclass(Activity.class), screen), R.id.base_title));
            }
        }
        // The two ShowListActivity cards differ only by activityType: 360 for the first card and
        // 361 for the second.
        assertEquals(360, bundle(clickFor(cards.findViewHolderForAdapterPosition(0).itemView)).getInt("activityType"));
        assertEquals(361, bundle(clickFor(cards.findViewHolderForAdapterPosition(1).itemView)).getInt("activityType"));

        // the map home's function button: the cards for all projects
        MainActivity map = signIn("multi", "123456", MainActivity.class);
        waitFor("project list", () -> text(map, R.id.project_count).equals(string(R.string.project_count, 4)));
        click(map, R.id.function_btn);
        ShowFragmentActivity all = follow(ShowFragmentActivity.class);
        layout(all);
        RecyclerView allCards = fragment(all, FeaturesFragment.class).getView().findViewById(R.id.bsw_recycler_view);
        // The all-projects page has five cards. Card 1 carries the whole 4-project list, card 0
        // carries no project id, and card 4 opens HiddenRiskSnapshotActivity.
        assertEquals(5, allCards.getAdapter().getItemCount());
        Intent video = clickFor(allCards.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(361, bundle(video).getInt("activityType"));
        assertEquals(4, ((GetProjectListBean) bundle(video).getSerializable("projectList")).getData().size());
        Intent support = clickFor(allCards.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(360, bundle(support).getInt("activityType"));
        assertNull(bundle(support).getString("projectId"));
        assertEquals(HiddenRiskSnapshotActivity.class.getName(),
                clickFor(allCards.findViewHolderForAdapterPosition(4).itemView).getComponent().getClassName());
    }

    /**
     * The mine page shows the signed-in user's name and phone both in the all-projects screen and
     * in the project home. Its rows open their screens, and logout goes to the login screen and
     * drops the token.
     */
    @Test
    public void mineShowsTheUserOpensItsRowsAndLogsOutToTheLoginScreen() {
        MainActivity map = signIn("multi", "123456", MainActivity.class);
        click(map, R.id.mine);
        ShowFragmentActivity all = follow(ShowFragmentActivity.class);
        View mineOfAll = fragment(all, MineFragment.class).getView();
        assertEquals("张伟", text(mineOfAll, R.id.mine_name));
        assertEquals("13800138001", text(mineOfAll, R.id.mine_mobile_phone));
        // recreated from its saved state, the screen holds the restored page alone
        assertEquals(1, controller(all).recreate().get().getSupportFragmentManager().getFragments().size());

        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        // Destroys the screens that finished during the new sign-in before the home is used.
        destroyFinished();
        waitFor("tabs", () -> fragment(home, MineFragment.class) != null);
        click(home, R.id.mine_tab);
        View mine = fragment(home, MineFragment.class).getView();
        assertEquals("李娜", text(mine, R.id.mine_name));
        assertEquals("13900139002", text(mine, R.id.mine_mobile_phone));

        // The two ShowListActivity rows differ by activityType: 359 for knowledge and 358 for
        // questions.
        Intent knowledge = clickFor(mine.findViewById(R.id.mine_fire_knowledge));
        assertEquals(ShowListActivity.class.getName(), knowledge.getComponent().getClassName());
        assertEquals(359, bundle(knowledge).getInt("activityType"));
        assertEquals(358, bundle(clickFor(mine.findViewById(R.id.mine_questions))).getInt("activityType"));
        assertEquals(CustomServiceActivity.class.getName(),
                clickFor(mine.findViewById(R.id.mine_custom_service)).getComponent().getClassName());
        assertEquals(AboutAppActivity.class.getName(),
                clickFor(mine.findViewById(R.id.base_right_icon1)).getComponent().getClassName());
        Intent setting = clickFor(mine.findViewById(R.id.mine_system_setting));
        assertEquals(string(R.string.system_setting),
                text(launch(SystemSettingActivity.class, setting), R.id.base_title));

        // Logout asks first. Confirming starts LoginActivity, finishes the home, and the token is
        // dropped once the background work runs.
        mine.findViewById(R.id.mine_logout).performClick();
        assertEquals(string(R.string.log_out_current_account), dialogTitle());
        confirm();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(home.isFinishing());
        waitFor("session dropped", () -> !new NetUtils(app).hasToken());
    }

    /**
     * With the cookies removed, confirming logout in the mine page must still end with a token
     * stored, which hasToken reports.
     */
    @Test
    public void fragmentWithoutSessionFetchesItsTokenFromTheSsoModule() {
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        waitFor("tabs", () -> fragment(home, MineFragment.class) != null);
        click(home, R.id.mine_tab);
        new NetUtils(app).removeCookies();
        fragment(home, MineFragment.class).getView().findViewById(R.id.mine_logout).performClick();
        confirm();
        waitFor("token", () -> new NetUtils(app).hasToken());
    }

    /**
     * The single user's file page has two cards. The first opens project info, whose six lines are
     * filled from the server once it answers.
     */
    @Test
    public void projectInfoShowsTheProjectFromItsCard() {
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        waitFor("tabs", () -> fragment(home, FileFragment.class) != null);
        click(home, R.id.file_tab);
        layout(home);
        RecyclerView cards = fragment(home, FileFragment.class).getView().findViewById(R.id.file_rv);
        assertEquals(2, cards.getAdapter().getItemCount());
        ProjectInfoActivity info = launch(ProjectInfoActivity.class, clickFor(cards.findViewHolderForAdapterPosition(0).itemView));
        assertEquals(string(R.string.project_info), text(info, R.id.base_title));
        waitFor("info", () -> text(info, R.id.project_name).equals(string(R.string.project_name_span, "城东化工仓储中心")));
        assertEquals(string(R.string.region_span, "浙江省杭州市上城区"), text(info, R.id.project_region));
        assertEquals(string(R.string.project_address_span, "杭州市上城区九堡路88号"), text(info, R.id.project_address));
        assertEquals(string(R.string.project_phone_span, "0571-86002002"), text(info, R.id.project_phone));
        assertEquals(string(R.string.project_manager_span, "刘海峰"), text(info, R.id.project_manager));
        assertEquals(string(R.string.project_manager_phone_span, "13600136002"), text(info, R.id.project_manager_phone));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the project home as the map home does: identity first, then the project's guid. */
    private ProjectDetailActivity openFromMap(String projectGuid, boolean placeBased) {
        // Stores identity_id 256 for a place-based project or 258 otherwise. The guid goes under
        // "projectId" in a Bundle passed as the "bundle" extra, the shape that bundle() reads
        // back.
        SPUtils.getInstance(app).put("identity_id", placeBased ? 256 : 258);
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectGuid);
        return launch(ProjectDetailActivity.class, new Intent(app, ProjectDetailActivity.class).putExtra("bundle", bundle));
    }

    /**
     * Returns the first top-level fragment of that class, or null while none is added yet, which
     * is why tests poll it with waitFor. Child fragments are not searched.
     */
    private static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /**
     * Reads the view's text. It throws if the id is missing or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The app's screens nest their extras in a Bundle under the key "bundle".
     */
    private static Bundle bundle(Intent intent) {
        return intent.getBundleExtra("bundle");
    }

    /** Clicks the view and returns the screen the app asked for. */
    private Intent clickFor(View v) {
        // The idle runs work the click posted before the started activities are read.
        v.performClick();
        idle();
        Intent next = null;
        Intent i;
        // Drains every recorded start and keeps the last one that has a component, skipping
        // intents without one. Draining also keeps earlier starts out of the next call.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            next = i.getComponent() == null ? next : i;
        }
        assertNotNull("no screen was started", next);
        return next;
    }

    /** Presses the confirm button of the dialog shown last. */
    private void confirm() {
        // Keeps the last dialog in the shown list that is still showing and has a confirm button,
        // so dismissed dialogs are passed over.
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_confirm) != null) {
                shown = d;
            }
        }
        // fail throws, so the click below is never reached with a null dialog.
        if (shown == null) {
            fail("no dialog");
        }
        shown.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    /** Lets a few frames pass, so that the screen is laid out. */
    private void layout(Activity a) {
        // The activity argument is not used. This advances the main looper by 100 ms and runs
        // everything that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls to the end and tells the scroll listeners, which the draw pass does on a device. */
    private void scrollToEnd(ScrollView scroll) throws Exception {
        // Lays out first so the scroll view has content height. ScrollView clamps the large y to
        // its furthest scroll position.
        layout((Activity) scroll.getContext());
        scroll.scrollTo(0, Integer.MAX_VALUE / 2);
        // dispatchOnScrollChanged is hidden, so it is called by reflection. It runs every
        // OnScrollChangedListener on the view tree, which the draw pass would do on a device.
        Method dispatch = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
        dispatch.setAccessible(true);
        dispatch.invoke(scroll.getViewTreeObserver());
        idle();
    }

    /**
     * Walks the tree depth first, adding each parent before its children, so matches come out in
     * layout order.
     */
    private static <V extends View> void collect(View v, Class<V> cls, List<V> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private List<ActivityController<?>> controllers() {
        try {
            Field f = AppTestBase.class.getDeclaredField("controllers");
            f.setAccessible(true);
            return (List<ActivityController<?>>) f.get(this);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> c : controllers()) {
            if (c.get() == activity) {
                return (ActivityController<T>) c;
            }
        }
        throw new AssertionError("not launched here");
    }

    /** Destroys the screens that finished, as Android does (the sign-in screen finishes itself). */
    private void destroyFinished() {
        for (ActivityController<?> c : controllers()) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }
}
