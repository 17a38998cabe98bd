/*
 * Robolectric tests that drive the map home, the project and abnormal-project lists, the version
 * check, push registration and the search history screen, mostly starting from signIn with the
 * "multi" account. The tests check what the app asked the system to start through shadowOf(app);
 * nextIntent and extras drain that queue and unpack it, so each click is followed by one
 * nextIntent call. Lists are read through rows and row, which force a layout pass so view holders
 * exist. Private fields of library views are reached by reflection in iconOf, refreshListener and
 * field. Server state set through server (projects, latest build) is changed before the launch or
 * resume that should pick it up.
 */
package com.callavel.hzyjkd;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.db.DbUtils;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.service.InitService;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.OnlySearchActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.ProjectSwipeListActivity;
import com.callavel.hzyjkd.ui.activity.SearchListActivity;
import com.callavel.hzyjkd.utils.Const.OnlySearchConst;
import com.callavel.hzyjkd.utils.SPUtils;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Uses signIn, server, app and the click, type, launch, follow, waitFor and idle helpers inherited
 * from AppTestBase.
 */
public class MapHomeTest extends AppTestBase {

    @Test
    public void mapHomeShowsProjectsCardSearchPanelButtonsAndAsksBeforeLeaving() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        BaiduMap map = ((MapView) main.findViewById(R.id.project_map)).getMap();
        // The test data gives "multi" four projects, so every later assertion assumes exactly four
        // markers on the map.
        waitFor("markers", () -> map.getMarkers().size() == 4);
        // colour by project state: prj-001 fire, prj-002 fault, prj-003 normal, prj-004 offline host
        Map<Double, Integer> icons = new HashMap<>();
        // Keying by latitude works because the four test projects lie at distinct latitudes; a
        // repeated latitude would overwrite an entry and a later get would check the wrong marker.
        for (Marker m : map.getMarkers()) icons.put(m.getPosition().latitude, iconOf(m));
        assertEquals(R.drawable.point_red, (int) icons.get(30.2085));
        assertEquals(R.drawable.point_orange, (int) icons.get(30.3121));
        assertEquals(R.drawable.point_green, (int) icons.get(30.2741));
        // prj-004 expects the orange icon as well, so in this mapping an offline host shares the
        // fault colour.
        assertEquals(R.drawable.point_orange, (int) icons.get(30.3402));
        // the camera fits the four projects
        assertEquals((30.2085 + 30.3402) / 2, map.getMapStatus().target.latitude, 1e-6);
        // The expected target is the midpoint of the extreme latitudes, (30.2085 + 30.3402) / 2 =
        // 30.27435, and likewise of the extreme longitudes. The mean of all four latitudes would
        // be 30.283725, so this checks the centre of the bounding box.
        assertEquals((120.1401 + 120.2803) / 2, map.getMapStatus().target.longitude, 1e-6);

        // a marker's card, and the card opens that project's home
        map.performMarkerClick(markerAt(map, 30.3121));
        // idle is called so the card is filled before its text views are read.
        idle();
        assertEquals("城东化工仓储中心", text(main, R.id.project_name));
        assertEquals(string(R.string.fire_count, "0"), text(main, R.id.project_fire_count));
        assertEquals(string(R.string.early_warning_count, "0"), text(main, R.id.project_early_warning_count));
        // The card shows fire 0, early warning 0 and fault 2 for prj-002, the same three figures
        // the project list row for this project shows in a later test.
        assertEquals(string(R.string.fault_count, "2"), text(main, R.id.project_fault_count));
        ((View) main.findViewById(R.id.project_name).getParent()).performClick();
        // The card's clickable container is the parent of project_name. The project id must travel
        // inside the "bundle" extra rather than as a top-level extra.
        Intent detail = nextIntent();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("prj-002", detail.getBundleExtra("bundle").getString("projectId"));

        // search moves the camera; no match shows the toast
        type(main, R.id.project_search_et, "西湖");
        // The search term matches a single project, and the camera must move to that project's
        // latitude at zoom 15.
        waitFor("camera on 西湖文化中心", () -> Math.abs(map.getMapStatus().target.latitude - 30.2741) < 1e-6);
        assertEquals(15f, map.getMapStatus().zoom, 0.001);
        type(main, R.id.project_search_et, "不存在的项目");
        // A term that matches nothing is answered by the no_corresponding_unit toast.
        waitFor("no-match toast", () -> string(R.string.no_corresponding_unit).equals(lastToast()));

        // analysis panel with the data's counts
        click(main, R.id.analyse_btn);
        // The analysis panel is a view inside MainActivity that is shown by setting its
        // visibility, not a separate dialog window.
        assertEquals(View.VISIBLE, main.findViewById(R.id.analyse_dialog).getVisibility());
        assertEquals(string(R.string.project_fire_splice, "1"), text(main, R.id.fire_project));
        assertEquals(string(R.string.project_fault_splice, "2"), text(main, R.id.fault_project));
        assertEquals(string(R.string.project_offline_splice, "2"), text(main, R.id.offline_project));
        assertEquals(string(R.string.project_hidden_trouble_splice, "2"), text(main, R.id.hidden_trouble_project));
        assertEquals(string(R.string.project_shield_splice, "2"), text(main, R.id.shield_project));
        // project_count is formatted with the integer 4, while the other panel strings get text
        // arguments.
        assertEquals(string(R.string.project_count, 4), text(main, R.id.project_count));
        // Order matters: each count view's click is expected to send projectType 355 plus its
        // index, so fire gets 355 and shield gets 359.
        int[] counts = {R.id.fire_project, R.id.fault_project, R.id.offline_project, R.id.hidden_trouble_project, R.id.shield_project};
        for (int i = 0; i < counts.length; i++) {
            click(main, counts[i]);
            assertEquals(355 + i, extras(nextIntent(), "ProjectSwipeListActivity").getInt("projectType"));
            // Each tap hides the panel, yet the next counts[i] is still clicked without reopening
            // it.
            assertEquals(View.GONE, main.findViewById(R.id.analyse_dialog).getVisibility());
        }

        click(main, R.id.function_btn);
        // function_btn and mine both open ShowFragmentActivity and differ only in the type value,
        // 263 versus 262.
        assertEquals(263, extras(nextIntent(), "ShowFragmentActivity").getInt("type"));
        click(main, R.id.history_btn);
        // HistoryRecordActivity receives the projects as a serializable projectList; only its
        // presence is checked.
        assertNotNull(extras(nextIntent(), "HistoryRecordActivity").getSerializable("projectList"));
        click(main, R.id.mine);
        assertEquals(262, extras(nextIntent(), "ShowFragmentActivity").getInt("type"));
        click(main, R.id.project_list);
        // The project list opened from here carries activityType 2439. A later test shows that
        // SearchListActivity launched without it asks for no projects.
        assertEquals(2439, extras(nextIntent(), "SearchListActivity").getInt("activityType"));

        // Back on the map home does not finish it at once. It opens the log_out confirmation, and
        // only dialog_confirm finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(string(R.string.log_out), dialogTitle());
        assertFalse(main.isFinishing());
        alertDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aChangedProjectListMovesTheMarkersAndEachMarkerKeepsItsProject() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        BaiduMap map = ((MapView) main.findViewById(R.id.project_map)).getMap();
        waitFor("markers", () -> map.getMarkers().size() == 4);
        // the user loses prj-001 and is given prj-005; the map refreshes on return
        server.setProjects("multi", "prj-002", "prj-003", "prj-004", "prj-005");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // 30.2871 is the new project's latitude. The test waits for that marker rather than for
        // the marker count, because the count is four both before and after.
        waitFor("the new marker", () -> map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 30.2871));
        assertEquals(4, map.getMarkers().size());
        // prj-001 at 30.2085 must be gone, so the old markers are removed, not added to.
        assertFalse(map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == 30.2085));
        double[] at = {30.3121, 30.3402, 30.2871};
        String[] names = {"城东化工仓储中心", "北苑物流园", "临江产业园"};
        // Clicking each remaining and new marker and reading the card checks that each marker
        // opens its own project after the rebuild.
        for (int i = 0; i < at.length; i++) {
            map.performMarkerClick(markerAt(map, at[i]));
            idle();
            assertEquals(names[i], text(main, R.id.project_name));
        }
    }

    @Test
    public void theProjectListScreenOpenedWithoutItsTypeAsksForNoProjects() throws InterruptedException {
        signIn("multi", "123456", MainActivity.class);
        // The baseline is taken only after the map's own request, so any request made by the bare
        // list screen would raise the count.
        waitFor("the map's list", () -> server.requests().stream().anyMatch(r -> r.contains("public/getProjectList")));
        long before = server.requests().stream().filter(r -> r.contains("public/getProjectList")).count();
        // Launched with no bundle, so the list has no activityType.
        launch(SearchListActivity.class);
        // The sleep gives a stray background request time to reach the server, since waitFor
        // cannot wait for something that must not happen.
        Thread.sleep(500);
        idle();
        // Equal counts mean the bare list made no getProjectList request.
        assertEquals(before, server.requests().stream().filter(r -> r.contains("public/getProjectList")).count());
    }

    @Test
    public void versionCheckShowsTheUpdateDialogOnlyForANewerBuild() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        BaiduMap map = ((MapView) main.findViewById(R.id.project_map)).getMap();
        waitFor("markers", () -> map.getMarkers().size() == 4);
        // With the default latest build, no update dialog is shown.
        assertNull(dialogTitle());

        // Set before a second MainActivity is launched, so that activity's version check sees the
        // newer build.
        server.setLatestBuild(100020);
        MainActivity again = launch(MainActivity.class);
        // 100020 is expected to give the optional update_now dialog; the next test expects the
        // forced dialog for 200003.
        waitFor("optional update dialog", () -> string(R.string.update_now).equals(dialogTitle()));
        alertDialog().findViewById(R.id.dialog_confirm).performClick();
        Intent view = nextIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.baseUrl() + "download/hzyjkd.apk", view.getDataString());
        // Confirming opens the apk under the server's base URL with ACTION_VIEW and also finishes
        // the activity that showed the dialog.
        assertTrue(again.isFinishing());
    }

    @Test
    public void aBuildOfANewMajorVersionForcesTheUpdate() {
        // Set before signIn so that the first version check already sees the new major build.
        server.setLatestBuild(200003);
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        waitFor("forced update dialog", () -> string(R.string.update_to_use).equals(dialogTitle()));
        Dialog dialog = alertDialog();
        assertEquals(string(R.string.must_update), ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // the user switches to another app and comes back: the forced update still bars the way
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // The forced dialog must still be the one shown after the cycle.
        assertEquals(string(R.string.update_to_use), dialogTitle());
        // Back is sent to the dialog itself, which holds key focus. It must finish the activity
        // rather than only dismiss the dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushRegistrationIdIsStoredForTheSignedInUser() {
        signIn("multi", "123456", MainActivity.class);
        // the host's part: run the service the map home started, with the map home on top
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(InitService.class.getName(), service.getComponent().getClassName());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        // The shadow ActivityManager reports a single task whose top activity is MainActivity,
        // matching the moment the map home started the service.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // startCommand(0, 1) passes flags 0 and start id 1. The controller is kept so the service
        // can be destroyed at the end.
        ServiceController<InitService> init = Robolectric.buildService(InitService.class, service).create().startCommand(0, 1);
        waitFor("push id stored", () -> server.pushId("multi") != null);
        // The stored id must equal the registration id JPush reports for this context.
        assertEquals(JPushInterface.getRegistrationID(app), server.pushId("multi"));
        // destroy runs the service's onDestroy before the test ends.
        init.destroy();
    }

    @Test
    public void projectListFiltersAsTypedAndOpensTheProjectWithItsIdentity() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        click(main, R.id.project_list);
        SearchListActivity list = follow(SearchListActivity.class);
        RecyclerView rv = list.findViewById(R.id.list_rv);
        // Row 1 is expected to be prj-002, so the list keeps the server's order.
        waitFor("four projects", () -> rows(rv) == 4);
        assertEquals("城东化工仓储中心", text(row(rv, 1), R.id.project_name));
        // The three counts match the map card's fire, early-warning and fault figures for the same
        // project.
        assertEquals(string(R.string.abnormal_state, "0", "0", "2"), text(row(rv, 1), R.id.project_abnormal_state));

        type(list, R.id.list_search_et, "西湖");
        // Filtering happens locally as the text changes: the row count drops without a waitFor.
        assertEquals(1, rows(rv));
        assertEquals("西湖文化中心", text(row(rv, 0), R.id.project_name));
        row(rv, 0).performClick();
        assertEquals("prj-003", extras(nextIntent(), "ProjectDetailActivity").getString("projectId"));
        // Opening a project writes identity_id to SPUtils. prj-003 gives 256 and prj-004 gives
        // 258, so the value follows the clicked project.
        assertEquals(256, SPUtils.getInstance(app).getInt("identity_id"));

        // The new text replaces the filter, and the single remaining row is again position 0.
        type(list, R.id.list_search_et, "北苑");
        row(rv, 0).performClick();
        assertEquals("prj-004", extras(nextIntent(), "ProjectDetailActivity").getString("projectId"));
        assertEquals(258, SPUtils.getInstance(app).getInt("identity_id"));
    }

    @Test
    public void aPushWhileOfflineRefreshesTheProjectListOnItsThreadWithoutHangingIt() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        click(main, R.id.project_list);
        SearchListActivity list = follow(SearchListActivity.class);
        waitFor("four projects", () -> rows(list.findViewById(R.id.list_rv)) == 4);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, SearchListActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // The list is made the top task and the active network is removed, so the push finds the
        // list in front and its refresh has no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The fault push is posted on the default EventBus.
        EventBus.getDefault().post(new JPushEvent("fault"));
        // the refresh thread toasts the missing network, hands the error to the screen, which toasts it, and ends
        waitFor("the list's error", () -> "alert_no_net".equals(lastToast()));
        // Every thread's stack is scanned for a frame in BaseActivity.toast. When none remains,
        // the refresh thread's toast call has returned instead of blocking.
        waitFor("the refresh thread's end", () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().equals(BaseActivity.class.getName()) && f.getMethodName().equals("toast")));
    }

    @Test
    public void abnormalListsSearchCallDetailsAndDrillDown() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        click(main, R.id.analyse_btn);
        click(main, R.id.fire_project);
        ProjectSwipeListActivity fire = follow(ProjectSwipeListActivity.class);
        RecyclerView fireRv = fire.findViewById(R.id.list_rv);
        // The data holds exactly one fire project, prj-001.
        waitFor("fire list", () -> rows(fireRv) == 1);
        View row = row(fireRv, 0);
        assertEquals("滨江商业广场", text(row, R.id.item_name_tv));
        assertEquals(string(R.string.fire_project_num, "1"), text(row, R.id.item_state_tv));
        assertEquals("杭州市滨江区江南大道1000号", text(row, R.id.item_place_tv));
        // linkman_span_full is formatted with the contact's name and phone for the row's contact
        // line.
        assertEquals(string(R.string.linkman_span_full, "陈建国", "13600136001"), text(row, R.id.item_linkman_tv));
        row.performClick();
        Bundle places = extras(nextIntent(), "PlaceAbnormalListActivity");
        assertEquals("prj-001", places.getString("projectId"));
        // A fire-list row opens PlaceAbnormalListActivity with placeType 2438, not the project
        // detail.
        assertEquals(2438, places.getInt("placeType"));

        click(main, R.id.analyse_btn);
        click(main, R.id.fault_project);
        ProjectSwipeListActivity fault = follow(ProjectSwipeListActivity.class);
        RecyclerView rv = fault.findViewById(R.id.list_rv);
        waitFor("fault list", () -> rows(rv) == 2);
        // search through the history screen: the returned name narrows the list
        OnlySearchActivity search = openSearch(fault);
        type(search, R.id.search_et, "城东");
        click(search, R.id.base_right_text);
        // The fault list receives the search screen's result only through returnResult, which
        // plays the host's part.
        returnResult(fault, search);
        waitFor("narrowed list", () -> rows(rv) == 1 && "城东化工仓储中心".equals(text(row(rv, 0), R.id.item_name_tv)));
        // The returned term is also written into the list's own search box.
        assertEquals("城东", text(fault, R.id.search_jump_et));

        // The call item asks for a permission first.
        swipeMenu(row(rv, 0), R.string.call).performClick();
        String[] asked = shadowOf(fault).getLastRequestedPermission().requestedPermissions;
        // new int[asked.length] is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is answered as granted.
        fault.onRequestPermissionsResult(shadowOf(fault).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number instead of placing the call.
        assertEquals("tel:13600136002", dial.getDataString());

        swipeMenu(row(rv, 0), R.string.details).performClick();
        assertEquals("prj-002", extras(nextIntent(), "ProjectDetailActivity").getString("projectId"));
        // The details item sets identity_id the same way the project list does.
        assertEquals(258, SPUtils.getInstance(app).getInt("identity_id"));
        row(rv, 0).performClick();
        Bundle devices = extras(nextIntent(), "DeviceListActivity");
        assertEquals("prj-002", devices.getString("projectId"));
        // A plain row tap in the fault list opens DeviceListActivity with deviceType 1589.
        assertEquals(1589, devices.getInt("deviceType"));

        // the term is in the history next time
        OnlySearchActivity again = openSearch(fault);
        RecyclerView history = again.findViewById(R.id.search_list_rv);
        // The history now holds exactly the one confirmed term, so confirming a search stores it.
        assertEquals(1, rows(history));
        assertEquals("城东", text(row(history, 0), R.id.search_show_tv));
    }

    @Test
    public void offlineHiddenTroubleAndShieldListsRefreshAndEmptySearch() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        click(main, R.id.analyse_btn);
        click(main, R.id.offline_project);
        ProjectSwipeListActivity offline = follow(ProjectSwipeListActivity.class);
        RecyclerView offlineRv = offline.findViewById(R.id.list_rv);
        waitFor("offline list", () -> rows(offlineRv) == 2);
        // Offline rows show each project's offline count: 5 for the first row and 1 for prj-004.
        assertEquals(string(R.string.offline_project_num, "5"), text(row(offlineRv, 0), R.id.item_state_tv));
        assertEquals("北苑物流园", text(row(offlineRv, 1), R.id.item_name_tv));
        assertEquals(string(R.string.offline_project_num, "1"), text(row(offlineRv, 1), R.id.item_state_tv));
        row(offlineRv, 1).performClick();
        Bundle devices = extras(nextIntent(), "DeviceListActivity");
        assertEquals("prj-004", devices.getString("projectId"));
        // An offline row asks for deviceType 1590, one above the fault list's 1589.
        assertEquals(1590, devices.getInt("deviceType"));
        swipeMenu(row(offlineRv, 1), R.string.details).performClick();
        assertEquals("prj-004", extras(nextIntent(), "ProjectDetailActivity").getString("projectId"));

        click(main, R.id.analyse_btn);
        click(main, R.id.hidden_trouble_project);
        ProjectSwipeListActivity hidden = follow(ProjectSwipeListActivity.class);
        // The hidden-trouble list shows the no-data view at once, with no waitFor.
        assertTrue(noDataShown(hidden));
        SwipeRefreshLayout hiddenRefresh = hidden.findViewById(R.id.list_refresh);
        // setRefreshing(true) imitates the pull. For this empty list the listener must switch the
        // spinner off before returning, since nothing waits before the check.
        hiddenRefresh.setRefreshing(true);
        refreshListener(hiddenRefresh).onRefresh();
        assertFalse(hiddenRefresh.isRefreshing());

        click(main, R.id.analyse_btn);
        click(main, R.id.shield_project);
        ProjectSwipeListActivity shield = follow(ProjectSwipeListActivity.class);
        RecyclerView rv = shield.findViewById(R.id.list_rv);
        waitFor("shield list", () -> rows(rv) == 2);
        assertEquals(string(R.string.shield_project_num, "1"), text(row(rv, 0), R.id.item_state_tv));
        // pull to refresh reloads and stops the spinner
        SwipeRefreshLayout refresh = shield.findViewById(R.id.list_refresh);
        refresh.setRefreshing(true);
        refreshListener(refresh).onRefresh();
        // Here the spinner stops only after the reload, so the check waits.
        waitFor("refreshed", () -> !refresh.isRefreshing());
        // After the reload there are still two rows, so reloading replaces the list rather than
        // appending to it.
        assertEquals(2, rows(rv));

        // a name that matches nothing shows the empty view; cancelling the search brings the list back
        OnlySearchActivity search = openSearch(shield);
        type(search, R.id.search_et, "不存在");
        click(search, R.id.base_right_text);
        returnResult(shield, search);
        waitFor("empty view", () -> noDataShown(shield));
        // An empty result shows base_no_data_text and also hides the RecyclerView.
        assertEquals(View.GONE, rv.getVisibility());
        OnlySearchActivity cancelled = openSearch(shield);
        // Back finishes the search screen, which returnResult asserts, and its cancelled result
        // must bring the full two-row list back.
        cancelled.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(shield, cancelled);
        waitFor("list back", () -> rv.getVisibility() == View.VISIBLE && rows(rv) == 2);
        assertFalse(noDataShown(shield));
    }

    @Test
    public void searchHistoryPerKindFilterPickDeleteResetAndBack() {
        DbUtils db = DbUtils.init(app);
        // Terms go straight into the DbUtils tables with SEARCH_TIME 1, 2 and 3, so this test
        // needs no sign-in.
        addTerm(db, DbUtils.PROJECT_SEARCH_TABLE, "滨江", 1);
        addTerm(db, DbUtils.PROJECT_SEARCH_TABLE, "城东", 2);
        addTerm(db, DbUtils.PLACE_SEARCH_TABLE, "1号楼", 3);

        OnlySearchActivity search = searchScreen(OnlySearchConst.SEARCH_PROJECT);
        RecyclerView rv = search.findViewById(R.id.search_list_rv);
        assertEquals(2, rows(rv));
        // The larger SEARCH_TIME is listed first: the term with time 2 sits above the one with
        // time 1.
        assertEquals("城东", text(row(rv, 0), R.id.search_show_tv));
        type(search, R.id.search_et, "滨");
        assertEquals(1, rows(rv));
        // Picking a history row returns it as searchString with RESULT_OK, finishes the screen and
        // saves the term again as the newest.
        row(rv, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("滨江", shadowOf(search).getResultIntent().getStringExtra("searchString"));
        assertTrue(search.isFinishing());
        waitFor("picked term saved as newest", () -> "滨江".equals(db.getAllSearchString(DbUtils.PROJECT_SEARCH_TABLE).get(0)));

        // Each showType reads its own table, so the place screen shows only the single place term.
        OnlySearchActivity places = searchScreen(OnlySearchConst.SEARCH_PLACE);
        RecyclerView placeRv = places.findViewById(R.id.search_list_rv);
        assertEquals(1, rows(placeRv));
        assertEquals("1号楼", text(row(placeRv, 0), R.id.search_show_tv));
        // The row's delete icon removes the term from the table as well as from the list.
        row(placeRv, 0).findViewById(R.id.search_delete_img).performClick();
        waitFor("term deleted", () -> rows(placeRv) == 0);
        assertTrue(db.getAllSearchString(DbUtils.PLACE_SEARCH_TABLE).isEmpty());
        // search_reset returns RESULT_OK with an empty searchString.
        click(places, R.id.search_reset);
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        assertEquals("", shadowOf(places).getResultIntent().getStringExtra("searchString"));

        OnlySearchActivity back = searchScreen(OnlySearchConst.SEARCH_ADAPTER);
        // base_back returns RESULT_CANCELED and finishes.
        click(back, R.id.base_back);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The resource id of the marker's icon (the stand-in keeps it in its BitmapDescriptor). */
    private static int iconOf(Marker m) {
        // Reads Marker's private icon field, then the descriptor's resId field. A missing field or
        // failed access becomes an AssertionError that carries the cause.
        try {
            Field icon = Marker.class.getDeclaredField("icon");
            icon.setAccessible(true);
            Object descriptor = icon.get(m);
            Field resId = descriptor.getClass().getDeclaredField("resId");
            resId.setAccessible(true);
            return resId.getInt(descriptor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Marker markerAt(BaiduMap map, double latitude) {
        // Latitudes are compared with ==, which holds because callers pass the exact values the
        // markers carry. The first match wins.
        for (Marker m : map.getMarkers()) if (m.getPosition().latitude == latitude) return m;
        throw new AssertionError("no marker at " + latitude);
    }

    /** The screen or outside activity the app asked for last (Robolectric hands out the newest first); clears the queue. */
    private Intent nextIntent() {
        // Draining the rest means an older start never reaches a later assertion. The loop's whole
        // work is in its condition.
        Intent last = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was started", last);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop the older ones
        }
        return last;
    }

    private static Bundle extras(Intent i, String screen) {
        // The class name is cut to its last segment, for example ".ui.activity.DeviceListActivity"
        // becomes "DeviceListActivity", and the extras are read from the "bundle" extra.
        assertEquals(screen, i.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return i.getBundleExtra("bundle");
    }

    private static void addTerm(DbUtils db, String table, String term, long time) {
        ContentValues values = new ContentValues();
        values.put(DbUtils.SEARCH_STRING, term);
        values.put(DbUtils.SEARCH_TIME, time);
        // SEARCH_TIME sets where the term appears, since the history screen lists the larger time
        // first.
        db.addSearchString(table, values, term);
    }

    /** The history screen with the bundle its callers build, once its history has been read. */
    private OnlySearchActivity searchScreen(int showType) {
        Bundle bundle = new Bundle();
        // showType in the "bundle" extra picks which history table the screen shows.
        bundle.putInt("showType", showType);
        return historyLoaded(launch(OnlySearchActivity.class,
                new Intent(app, OnlySearchActivity.class).putExtra("bundle", bundle)));
    }

    /** Taps the search box of the list and starts the history screen it asks for. */
    private OnlySearchActivity openSearch(ProjectSwipeListActivity list) {
        // The tap starts the history screen for a result. Peeking leaves that start in the queue
        // for follow to pick up.
        click(list, R.id.search_jump_et);
        Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
        assertEquals(19, asked.getBundleExtra("bundle").getInt("showType"));
        return historyLoaded(follow(OnlySearchActivity.class));
    }

    private OnlySearchActivity historyLoaded(OnlySearchActivity search) {
        // The searchHistory field stays null until the history has been read. idle then lets the
        // list be filled.
        waitFor("search history read", () -> field(search, "searchHistory") != null);
        idle();
        return search;
    }

    /** The host's part: hands the finished screen's result back to the screen that asked for it. */
    private void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        Intent request = new Intent(app, finished.getClass());
        // A new intent naming the finished class is enough for Robolectric to match the caller's
        // pending request for that screen.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Rows of a list after a layout pass. */
    private int rows(RecyclerView rv) {
        idle();
        // RecyclerView binds view holders only after measure and layout, so a fixed 720 by 4000
        // pass is forced. The tall height lets lower rows get holders too.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv.getAdapter().getItemCount();
    }

    private View row(RecyclerView rv, int i) {
        rows(rv);
        // findViewHolderForAdapterPosition returns null for a row that was not laid out, so a
        // missing row fails here.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static boolean noDataShown(Activity a) {
        View v = a.findViewById(R.id.base_no_data_text);
        // isShown also requires every ancestor to be visible, so a visible view inside a hidden
        // parent counts as not shown.
        return v != null && v.isShown();
    }

    /** The shown dialog of the app's alert-dialog layout. */
    private static Dialog alertDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only showing dialogs that use the app's layout with dialog_title count, and the last
            // one in the list wins.
            if (d.isShowing() && d.findViewById(R.id.dialog_title) != null) found = d;
        }
        assertNotNull("no dialog shown", found);
        return found;
    }

    /** Swipes the row's menu open and returns its button whose label is this string. */
    private View swipeMenu(View row, int label) {
        SwipeMenuLayout layout = (SwipeMenuLayout) row;
        // smoothOpenRightMenu(0) starts a zero-duration scroll and computeScroll applies it at
        // once, so the menu opens without animation frames.
        layout.smoothOpenRightMenu(0);
        layout.computeScroll();
        assertTrue(layout.isRightMenuOpen());
        View found = find(row, string(label));
        assertNotNull("no menu item " + string(label), found);
        while (!found.hasOnClickListeners()) found = (View) found.getParent();
        return found;
    }

    private static View find(View v, String label) {
        // Depth-first: returns the first TextView whose whole text equals the label.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout layout) {
        // mListener is SwipeRefreshLayout's private listener. Reading it lets the test run a
        // refresh without a drag gesture.
        return (SwipeRefreshLayout.OnRefreshListener) field(layout, "mListener");
    }

    private static Object field(Object o, String name) {
        // Walks up the class chain so that fields declared in a superclass are found; the nearest
        // declaration wins when names repeat.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
