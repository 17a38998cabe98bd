/*
 * Robolectric tests for the place screens of a place-based project: abnormal-place lists, the
 * place list card, place detail, contacts and followers, paging for the "park" account, and call
 * permissions. Each test signs in and walks through follow from MainActivity or
 * ProjectDetailActivity to the screen under test. Rows are read through row, which forces a 1080
 * by 1920 layout so view holders exist. search plays the host's part around the search screen by
 * pausing the caller, delivering the result and resuming it. Calls are checked by answering the
 * permission with allowCall and letting dialed drain started activities for the last ACTION_DIAL.
 */
package com.callavel.hzyjkd;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callavel.hzyjkd.bean.baseBean.PlaceBean;
import com.callavel.hzyjkd.ui.activity.DeviceListActivity;
import com.callavel.hzyjkd.ui.activity.LinkmanActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.OnlySearchActivity;
import com.callavel.hzyjkd.ui.activity.PlaceAbnormalListActivity;
import com.callavel.hzyjkd.ui.activity.PlaceDetailActivity;
import com.callavel.hzyjkd.ui.activity.PlaceStateListActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.ProjectSwipeListActivity;
import com.callavel.hzyjkd.ui.activity.SearchListActivity;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeAdapterWrapper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import androidx.test.platform.app.InstrumentationRegistry;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places of a place-based project, their details and contacts. */
public class PlacesTest extends AppTestBase {

    @Test
    public void abnormalPlacesListSearchOpenAndCall() {
        ProjectDetailActivity project = openProject();
        click(project, R.id.fault_num);
        PlaceAbnormalListActivity list = follow(PlaceAbnormalListActivity.class);
        // Tapping the fault counter opens the place list titled place_fault.
        assertEquals(string(R.string.place_fault), text(list, R.id.base_title));
        RecyclerView rv = list.findViewById(R.id.list_rv);
        waitFor("fault places", () -> rv.getAdapter().getItemCount() == 2);
        // Each row string joins name, state, address and contact with "|", in the order placeRows
        // reads them.
        assertEquals(Arrays.asList("1号楼商铺区|故障 8|滨江商业广场1号楼1-3层|联系人：周明 13500135001",
                "2号楼餐饮区|故障 1|滨江商业广场2号楼1-2层|联系人：黄蕾 13500135002"), placeRows(rv));

        SwipeRefreshLayout refresh = list.findViewById(R.id.list_refresh);
        pull(refresh);
        // pull turns the spinner on and runs the listener, and the spinner must stop once the
        // reload ends.
        waitFor("the spinner to stop", () -> !refresh.isRefreshing());

        callFromSwipeMenu(rv, 1);
        allowCall(list);
        // Row 1's swipe-menu call asks for CALL_PHONE, and granting it dials that row's contact.
        assertEquals("tel:13500135002", dialed());

        click(list, R.id.search_jump_et);
        // search_jump_et opens the search screen; search types the term and hands the result back
        // to the list.
        search(list, "餐饮");
        waitFor("the narrowed list", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("2号楼餐饮区", rowText(rv, 0, R.id.item_name_tv));

        row(rv, 0).performClick();
        DeviceListActivity devices = follow(DeviceListActivity.class);
        Bundle b = devices.getIntent().getBundleExtra("bundle");
        // The device list gets the project, the tapped place and deviceType 1605.
        assertEquals(Arrays.asList("prj-001", "plc-002", 1605),
                Arrays.asList(b.getString("projectId"), b.getString("placeId"), b.getInt("deviceType")));
        RecyclerView deviceRv = devices.findViewById(R.id.bsw_recycler_view);
        // Only that place's devices in the fault state are listed, one in the data.
        waitFor("the place's faulty devices", () -> deviceRv.getAdapter().getItemCount() == 1);
        assertEquals("感温探测器", rowText(deviceRv, 0, R.id.device_name_tv));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void abnormalPlacesPageByTwentyAndStartAgainOnReturn() {
        PlaceAbnormalListActivity list = parkFaultPlaces();
        RecyclerView rv = list.findViewById(R.id.list_rv);
        // Dragging past the end loads the next page; 22 rows means page 2 held 2 places after the
        // first 20.
        swipeUp(rv);
        waitFor("the second page", () -> rv.getAdapter().getItemCount() == 22);
        assertEquals("22号厂房", rowText(rv, 21, R.id.item_name_tv));

        // Back from a row's devices, the list starts again from page 1 and pages on once more.
        row(rv, 21).performClick();
        follow(DeviceListActivity.class).finish();
        // Finishing the device screen and then pausing and resuming the list reproduces a return
        // to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // On resume the list reloads from page 1, so the count drops from 22 back to 20.
        waitFor("page 1 again", () -> rv.getAdapter().getItemCount() == 20);
        swipeUp(rv);
        waitFor("page 2 again", () -> rv.getAdapter().getItemCount() == 22);
        // The swipe RecyclerView wraps the real adapter, so getOriginAdapter is needed to reach
        // the PlaceBean items.
        BswRecyclerAdapter<PlaceBean> places = (BswRecyclerAdapter<PlaceBean>) ((SwipeAdapterWrapper) rv.getAdapter()).getOriginAdapter();
        // 22 distinct place ids mean that paging again after the reload added no duplicate rows.
        assertEquals(22, IntStream.range(0, 22).mapToObj(i -> places.getItem(i).getPlaceGuid()).distinct().count());
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgainOnTheNextScroll() {
        PlaceAbnormalListActivity list = parkFaultPlaces();
        RecyclerView rv = list.findViewById(R.id.list_rv);
        // the business module can't be reached for a moment
        String business = SPUtils.getInstance(app).getString("hzyqyb");
        // A local port with nothing listening makes the page-2 request fail.
        SPUtils.getInstance(app).put("hzyqyb", "http://127.0.0.1:1/MessageProcess/v2/hzywork/");
        swipeUp(rv);
        waitFor("the failure", () -> string(R.string.try_later).equals(lastToast()));
        // The saved URL goes back before the retry.
        SPUtils.getInstance(app).put("hzyqyb", business);
        // back up the list and down to its end again
        rv.scrollToPosition(0);
        layout(rv);
        // Reaching the end again must ask for page 2 once more, so the failed page did not move
        // the page counter on.
        swipeUp(rv);
        waitFor("the second page", () -> rv.getAdapter().getItemCount() == 22);
        assertEquals("22号厂房", rowText(rv, 21, R.id.item_name_tv));
    }

    @Test
    public void placeListCardListsEveryPlaceSearchableAndOpensDetail() {
        // openPlaceList goes through the project's file tab to its place-list card.
        PlaceStateListActivity list = openPlaceList(openProject());
        assertEquals(string(R.string.place_list), text(list, R.id.base_title));
        RecyclerView rv = list.findViewById(R.id.list_rv);
        waitFor("places", () -> rv.getAdapter().getItemCount() == 4);
        // Place-list rows show only name and address, read through stateRows.
        assertEquals(Arrays.asList("1号楼商铺区|滨江商业广场1号楼1-3层", "2号楼餐饮区|滨江商业广场2号楼1-2层",
                "地下停车场|滨江商业广场地下一层", "物业办公区|滨江商业广场1号楼5层"), stateRows(rv));

        SwipeRefreshLayout refresh = list.findViewById(R.id.list_swipe);
        pull(refresh);
        waitFor("the spinner to stop", () -> !refresh.isRefreshing());

        click(list, R.id.search_jump_et);
        search(list, "停车");
        waitFor("the narrowed list", () -> rv.getAdapter().getItemCount() == 1);
        // This list keeps the place name in device_name_tv, unlike the abnormal list's
        // item_name_tv.
        assertEquals("地下停车场", rowText(rv, 0, R.id.device_name_tv));

        row(rv, 0).performClick();
        PlaceDetailActivity detail = follow(PlaceDetailActivity.class);
        assertEquals("场所名称：地下停车场", text(detail, R.id.place_name_tv));
    }

    @Test
    public void placeListSearchAfterPageTwoStartsAgainFromPageOne() {
        // park signs in straight to ProjectDetailActivity.
        PlaceStateListActivity list = openPlaceList(signIn("park", "123456", ProjectDetailActivity.class));
        RecyclerView rv = list.findViewById(R.id.list_rv);
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 20);
        // Scrolling to the last row of page 1 is enough to load page 2, with no drag gesture.
        rv.scrollToPosition(19);
        waitFor("the second page", () -> rv.getAdapter().getItemCount() == 22);

        click(list, R.id.search_jump_et);
        search(list, "22号");
        waitFor("the one match", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("22号厂房", rowText(rv, 0, R.id.device_name_tv));
        click(list, R.id.search_jump_et);
        // An empty term ends the search and reloads from page 1. Row 19 is again the twentieth
        // place and the page-2 rows are gone.
        search(list, "");
        waitFor("the first page again", () -> rv.getAdapter().getItemCount() == 20);
        assertEquals("20号厂房", ((BswRecyclerAdapter<PlaceBean>) rv.getAdapter()).getItem(19).getPlaceName());
    }

    @Test
    public void placeDetailDialsTheManagerAndOpensItsDevices() {
        // Index 0 of the place list is plc-001.
        PlaceDetailActivity detail = openPlace(openPlaceList(openProject()), 0);
        assertEquals(Arrays.asList("场所名称：1号楼商铺区", "场所地址：滨江商业广场1号楼1-3层", "负责人：周明", "负责人电话：13500135001"),
                Arrays.asList(text(detail, R.id.place_name_tv), text(detail, R.id.place_address_tv),
                        text(detail, R.id.place_manager_tv), text(detail, R.id.place_manager_phone_tv)));

        click(detail, R.id.place_call);
        allowCall(detail);
        // The detail's call button dials the manager's number once CALL_PHONE is granted.
        assertEquals("tel:13500135001", dialed());

        click(detail, R.id.subordinate_device);
        DeviceListActivity devices = follow(DeviceListActivity.class);
        Bundle b = devices.getIntent().getBundleExtra("bundle");
        assertEquals(Arrays.asList("prj-001", "plc-001", 1608),
                Arrays.asList(b.getString("projectId"), b.getString("placeId"), b.getInt("deviceType")));
        RecyclerView deviceRv = devices.findViewById(R.id.bsw_recycler_view);
        // subordinate_device opens the place's devices with deviceType 1608, eleven in the data.
        waitFor("the place's devices", () -> deviceRv.getAdapter().getItemCount() == 11);
    }

    @Test
    public void contactsAndFollowersCanBeDialled() {
        PlaceDetailActivity detail = openPlace(openPlaceList(openProject()), 0);
        TextView linkman = detail.findViewById(R.id.base_right_text);
        // The linkman action becomes visible only after loading, so the test waits for it.
        waitFor("the linkman action", () -> linkman.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.linkman), linkman.getText().toString());
        click(detail, R.id.base_right_text);
        LinkmanActivity contacts = follow(LinkmanActivity.class);
        assertEquals("联系人", text(contacts, R.id.base_title));
        TabLayout tabs = contacts.findViewById(R.id.linkman_type_tab);
        assertEquals(Arrays.asList("联系人", "关注人"),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));

        // tab switches the pager and returns the list inside that tab's fragment.
        RecyclerView linkmen = tab(contacts, 0);
        waitFor("contacts", () -> linkmen.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("周明|13500135001", "吴霞|13500135011"), personRows(linkmen));
        row(linkmen, 1).findViewById(R.id.place_call).performClick();
        allowCall(contacts);
        assertEquals("tel:13500135011", dialed());

        RecyclerView followers = tab(contacts, 1);
        waitFor("followers", () -> followers.getAdapter().getItemCount() == 2);
        // The second follower has no phone, so its row shows an empty number.
        assertEquals(Arrays.asList("张伟|13800138001", "郑凯|"), personRows(followers));
        row(followers, 0).findViewById(R.id.place_call).performClick();
        // No permission step here, because allowCall already granted CALL_PHONE to the app earlier
        // in this test.
        assertEquals("tel:13800138001", dialed());
        row(followers, 1).findViewById(R.id.place_call).performClick();
        assertEquals(string(R.string.phone_number_is_empty), lastToast());
        // The empty number only toasts, and no dial intent is started, so dialed returns null.
        assertNull(dialed());
    }

    @Test
    public void eachAbnormalKindListsItsPlacesWithTheirCountAndOpensThatState() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        click(main, R.id.analyse_btn);
        click(main, R.id.fire_project);
        ProjectSwipeListActivity fireProjects = follow(ProjectSwipeListActivity.class);
        RecyclerView projects = fireProjects.findViewById(R.id.list_rv);
        waitFor("fire projects", () -> projects.getAdapter().getItemCount() > 0);
        row(projects, 0).performClick();
        PlaceAbnormalListActivity fire = follow(PlaceAbnormalListActivity.class);
        assertEquals(string(R.string.place_fire), text(fire, R.id.base_title));
        assertEquals(Arrays.asList("1号楼商铺区|火警 1"), kindRows(fire));
        // The fire list's row asks for deviceType 1604.
        assertEquals(1604, deviceTypeOfRow(fire, 0));

        // openProject(main) reuses the signed-in MainActivity to open prj-001 again.
        ProjectDetailActivity project = openProject(main);
        click(project, R.id.linkage_num);
        PlaceAbnormalListActivity linkage = follow(PlaceAbnormalListActivity.class);
        assertEquals(string(R.string.place_linkage), text(linkage, R.id.base_title));
        assertEquals(Arrays.asList("1号楼商铺区|联动 1", "2号楼餐饮区|联动 4", "地下停车场|联动 10"), kindRows(linkage));
        // Across these tests deviceType runs 1604 for fire, 1605 fault, 1606 linkage, 1607 shield
        // and 1608 for all of a place's devices.
        assertEquals(1606, deviceTypeOfRow(linkage, 2));

        click(project, R.id.shield_num);
        PlaceAbnormalListActivity shield = follow(PlaceAbnormalListActivity.class);
        assertEquals(string(R.string.place_shield), text(shield, R.id.base_title));
        assertEquals(Arrays.asList("2号楼餐饮区|屏蔽 5"), kindRows(shield));
        assertEquals(1607, deviceTypeOfRow(shield, 0));
    }

    @Test
    public void contactsNeedThePermissionAtThatPlaceAndARefusedCallDialsNothing() {
        signIn("multi", "123456", MainActivity.class);
        // The bundle FileFragment's place-list card builds for prj-003, where multi may see contacts only at plc-301.
        Intent cardIntent = new Intent(app, PlaceStateListActivity.class);
        Bundle card = new Bundle();
        card.putString("projectId", "prj-003");
        card.putInt("identityType", 368);
        cardIntent.putExtra("bundle", card);
        // Launched directly with the hand-built bundle, without going through the project's tabs.
        PlaceStateListActivity list = launch(PlaceStateListActivity.class, cardIntent);
        // The IO scheduler becomes trampoline, so RxJava work runs on the calling thread and has
        // finished when the assertions run. The finally block resets the plugins for later tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            PlaceDetailActivity hall = openPlace(list, 1);
            assertEquals("场所名称：报告厅", text(hall, R.id.place_name_tv));
            // a place without a manager
            assertEquals(Arrays.asList("负责人：-", "负责人电话：-"),
                    Arrays.asList(text(hall, R.id.place_manager_tv), text(hall, R.id.place_manager_phone_tv)));
            // Index 1 keeps base_right_text gone, while index 0 shows it.
            assertEquals(View.GONE, hall.findViewById(R.id.base_right_text).getVisibility());
            PlaceDetailActivity exhibition = openPlace(list, 0);
            assertEquals(View.VISIBLE, exhibition.findViewById(R.id.base_right_text).getVisibility());

            click(exhibition, R.id.place_call);
            ShadowActivity.PermissionsRequest req = shadowOf(exhibition).getLastRequestedPermission();
            // PERMISSION_DENIED is answered without granting the permission to the app, so the
            // screen must toast rejected_call_permission and start no dial.
            exhibition.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals(string(R.string.rejected_call_permission), lastToast());
            assertNull(dialed());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as "multi" and opens the place-based project prj-001 from the project list. */
    private ProjectDetailActivity openProject() {
        return openProject(signIn("multi", "123456", MainActivity.class));
    }

    private ProjectDetailActivity openProject(MainActivity main) {
        click(main, R.id.project_list);
        SearchListActivity projects = follow(SearchListActivity.class);
        RecyclerView rv = projects.findViewById(R.id.list_rv);
        // The adapter can still be null when the screen opens, so the wait checks it before
        // counting.
        waitFor("projects", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        row(rv, 0).performClick();
        return follow(ProjectDetailActivity.class);
    }

    /** park's places in fault, their first page laid out. */
    private PlaceAbnormalListActivity parkFaultPlaces() {
        ProjectDetailActivity project = signIn("park", "123456", ProjectDetailActivity.class);
        // fault_num exists only once the project's monitor view is built, so its presence is the
        // signal to click.
        waitFor("the monitor counters", () -> project.findViewById(R.id.fault_num) != null);
        click(project, R.id.fault_num);
        PlaceAbnormalListActivity list = follow(PlaceAbnormalListActivity.class);
        RecyclerView rv = list.findViewById(R.id.list_rv);
        waitFor("the first page", () -> rv.getAdapter().getItemCount() == 20);
        // Laying out the first page puts its last rows in place so swipeUp can reach the end.
        layout(rv);
        return list;
    }

    /** The project's file tab, its "place list" card. */
    private PlaceStateListActivity openPlaceList(ProjectDetailActivity project) {
        // a single project's home builds its tabs once its project list has arrived
        waitFor("the tabs", () -> project.findViewById(R.id.fault_num) != null);
        click(project, R.id.file_tab);
        RecyclerView cards = project.findViewById(R.id.file_rv);
        // Card 1 on the file tab is the place-list card.
        row(cards, 1).performClick();
        return follow(PlaceStateListActivity.class);
    }

    private PlaceDetailActivity openPlace(PlaceStateListActivity list, int i) {
        RecyclerView rv = list.findViewById(R.id.list_rv);
        // Waits for more rows than the index so that row i exists.
        waitFor("places", () -> rv.getAdapter().getItemCount() > i);
        row(rv, i).performClick();
        return follow(PlaceDetailActivity.class);
    }

    /** The rows (name and state count) of an abnormal-place list once loaded. */
    private List<String> kindRows(PlaceAbnormalListActivity list) {
        RecyclerView rv = list.findViewById(R.id.list_rv);
        waitFor("places", () -> rv.getAdapter().getItemCount() > 0);
        return rows(rv, R.id.item_name_tv, R.id.item_state_tv);
    }

    /** Taps the row and returns the device list type it asked for. */
    private int deviceTypeOfRow(PlaceAbnormalListActivity list, int i) {
        row(list.findViewById(R.id.list_rv), i).performClick();
        // Reads deviceType from the bundle of the DeviceListActivity that the tap starts.
        return follow(DeviceListActivity.class).getIntent().getBundleExtra("bundle").getInt("deviceType");
    }

    /** Enters the term in the search screen the caller opened, confirms it and returns to the caller. */
    private void search(Activity caller, String term) {
        OnlySearchActivity search = follow(OnlySearchActivity.class);
        type(search, R.id.search_et, term);
        click(search, R.id.base_right_text);
        assertTrue(search.isFinishing());
        ShadowActivity s = shadowOf(search);
        // The caller is paused before the result and resumed after it, so onActivityResult runs
        // between the two as on a device. The search screen's own intent is passed so the result
        // matches the caller's request.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(caller);
        shadowOf(caller).receiveResult(search.getIntent(), s.getResultCode(), s.getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        idle();
    }

    private RecyclerView tab(LinkmanActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.linkman_type_pager);
        pager.setCurrentItem(i);
        layout(pager);
        // instantiateItem gives the fragment the pager already holds for that position; its view
        // exists only after the pager's layout pass.
        View v = ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, i)).getView();
        assertNotNull(v);
        return v.findViewById(R.id.linkman_or_follower_rv);
    }

    /** Opens the row's right swipe menu and taps its "call" item. */
    private void callFromSwipeMenu(RecyclerView rv, int i) {
        // The menu is opened through the SwipeMenuRecyclerView by position, and computeScroll then
        // applies the scroll at once.
        SwipeMenuLayout r = (SwipeMenuLayout) row(rv, i);
        ((SwipeMenuRecyclerView) rv).smoothOpenRightMenu(i, 0);
        r.computeScroll();
        assertTrue(r.isRightMenuOpen());
        ViewGroup menu = r.findViewById(R.id.swipe_right);
        // The first child of the menu's first item must carry the call label, so call is the first
        // menu item.
        assertEquals(string(R.string.call), ((TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        idle();
    }

    private void pull(SwipeRefreshLayout refresh) {
        try {
            // Reads SwipeRefreshLayout's private mListener, turns the spinner on and runs the
            // listener as a pull gesture would.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the screen's last permission request as the user allowing the call. */
    private void allowCall(Activity a) {
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull("no permission asked", req);
        // The request must be for CALL_PHONE alone.
        assertEquals(Arrays.asList(android.Manifest.permission.CALL_PHONE), Arrays.asList(req.requestedPermissions));
        // Granting it on the app as well lets later calls in the same test dial without another
        // prompt.
        shadowOf(app).grantPermissions(req.requestedPermissions);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** The number the dialer was last opened with, or null. */
    private String dialed() {
        String tel = null;
        Intent i;
        // Drains every started activity and keeps the data of the last ACTION_DIAL. Other starts
        // before it do not hide the dial, and an empty queue gives null.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (Intent.ACTION_DIAL.equals(i.getAction())) {
                tel = i.getDataString();
            }
        }
        return tel;
    }

    /** A finger dragging the list up to its end. */
    private void swipeUp(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 500, 1800, 0));
        // From y 1800 the finger moves to -20000 in 100-pixel steps, 218 moves 10 ms apart, far
        // past any list's height, so the list is dragged to its end.
        for (int y = 1700; y >= -20000; y -= 100) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 10, android.view.MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 500, -20000, 0));
        idle();
    }

    private void layout(View v) {
        // A fixed 1080 by 1920 pass gives the view a definite size, and idle lets the work posted
        // during layout run.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        idle();
    }

    private View row(RecyclerView rv, int i) {
        layout(rv);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        // A null holder means the row was not laid out, and the assertion names the index.
        assertNotNull("no row " + i, h);
        return h.itemView;
    }

    private String rowText(RecyclerView rv, int i, int id) {
        return ((TextView) row(rv, i).findViewById(id)).getText().toString();
    }

    private List<String> rows(RecyclerView rv, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            StringBuilder sb = new StringBuilder();
            for (int id : ids) {
                // Joins the chosen text views with "|" in the order of ids; for example, name and
                // state give "2号楼餐饮区|屏蔽 5".
                sb.append(sb.length() == 0 ? "" : "|").append(rowText(rv, i, id));
            }
            out.add(sb.toString());
        }
        return out;
    }

    private List<String> placeRows(RecyclerView rv) {
        return rows(rv, R.id.item_name_tv, R.id.item_state_tv, R.id.item_place_tv, R.id.item_linkman_tv);
    }

    private List<String> stateRows(RecyclerView rv) {
        return rows(rv, R.id.device_name_tv, R.id.device_installation_tv);
    }

    private List<String> personRows(RecyclerView rv) {
        return rows(rv, R.id.place_manager_tv, R.id.place_manager_phone_tv);
    }
}
