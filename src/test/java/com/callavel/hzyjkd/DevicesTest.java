/*
 * Drives the app's device screens end to end under Robolectric. Counters and cards on the project
 * home open DeviceListActivity, its rows open the detail screens, and the detail screens open
 * further lists and send device commands. Each test signs in, then opens screens in one of two
 * ways: it follows the intent the app started, or it launches a screen directly with a bundle
 * shaped like the app's own. It then waits for the rows or texts that the test server's answers
 * fill in. Rows are read by binding them through each list's adapter. The filter form's result is
 * fed back by hand through the request intent that openFilter keeps in a field, so openFilter must
 * run before returnResult.
 */
package com.callavel.hzyjkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.callavel.hzyjkd.ui.activity.AdapterDetailActivity;
import com.callavel.hzyjkd.ui.activity.ControllerDetailActivity;
import com.callavel.hzyjkd.ui.activity.DeviceListActivity;
import com.callavel.hzyjkd.ui.activity.DeviceSearchActivity;
import com.callavel.hzyjkd.ui.activity.IndustryDeviceDetailActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.OnlySearchActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;
import com.callavel.hzyjkd.ui.activity.SmallDeviceDetailActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.SPUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesTest extends AppTestBase {

    // ---------------------------------------------------------------- device lists

    @Test
    public void monitorCounterOpensItsDeviceListWhoseRowsOpenTheDeviceDetail() {
        // The single account lands straight on the project home, the same branch projectHome takes
        // for it.
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        click(home, R.id.fault_num);
        DeviceListActivity faults = follow(DeviceListActivity.class);
        // rows waits for exactly two rows, so an extra row fails the test just as a wrong order or
        // a wrong place would.
        assertEquals(Arrays.asList("A区2号储罐", "A区办公楼2层会议室"), rows(faults, 2, R.id.device_installation_tv));

        click(faults, R.id.search_jump_et);
        // peekNextStartedActivity leaves the intent queued, so follow on the next line still finds
        // the search screen, while request keeps the same intent for receiveResult to match the
        // answer against.
        Intent request = shadowOf(app).peekNextStartedActivity();
        // The search screen gets showType 21 from this list; the host list below hands it 20.
        assertEquals(21, follow(OnlySearchActivity.class).getIntent().getBundleExtra("bundle").getInt("showType"));
        // Plays the search screen's answer: the list should drop from two rows to the one whose
        // place contains the search string.
        shadowOf(faults).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("searchString", "储罐"));
        assertEquals(Collections.singletonList("A区2号储罐"), rows(faults, 1, R.id.device_installation_tv));

        // The row view comes from row(), which binds it through the adapter, so this click runs
        // whatever listener the adapter attached while binding.
        row(faults, 0).performClick();
        IndustryDeviceDetailActivity detail = follow(IndustryDeviceDetailActivity.class);
        // The detail fills in asynchronously, so the status is read only after the place text has
        // arrived.
        waitFor("device", () -> text(detail, R.id.device_detail_installation).contains("A区2号储罐"));
        assertEquals("传感器故障", text(detail, R.id.device_detail_device_status));
    }

    @Test
    public void hostListsArePagedByTwentyAndFilteredByName() {
        ProjectDetailActivity home = signIn("single", "123456", ProjectDetailActivity.class);
        click(home, R.id.file_tab);
        RecyclerView cards = home.findViewById(R.id.file_rv);
        // The cards load asynchronously, so the loop waits until an adapter is set and holds at
        // least one card.
        waitFor("cards", () -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        // Clicks every card whose label equals the device_information string; if none matches,
        // nothing is clicked and no device list is started.
        for (int i = 0; i < cards.getAdapter().getItemCount(); i++) {
            View card = row(cards, i);
            if (((TextView) card.findViewById(R.id.item_card_tv)).getText().toString().equals(string(R.string.device_information))) {
                card.performClick();
            }
        }
        DeviceListActivity hosts = follow(DeviceListActivity.class);
        // The first page holds exactly 20 hosts.
        assertEquals(20, rows(hosts, 20, R.id.device_name_tv).size());
        RecyclerView rv = hosts.findViewById(R.id.bsw_recycler_view);
        // Scrolling to index 19, the last loaded row, makes the list fetch the next page. Then 20
        // + 4 = 24 rows are expected, and index 23 (the last one) is checked by name.
        rv.scrollToPosition(19);
        assertEquals("罐区监测终端22", rows(hosts, 24, R.id.device_name_tv).get(23));

        click(hosts, R.id.search_jump_et);
        Intent request = shadowOf(app).peekNextStartedActivity();
        assertEquals(20, follow(OnlySearchActivity.class).getIntent().getBundleExtra("bundle").getInt("showType"));
        // The search string should leave exactly the two hosts whose names contain it.
        shadowOf(hosts).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("searchString", "仓库"));
        assertEquals(Arrays.asList("仓库A区传输装置", "仓库B区传输装置"), rows(hosts, 2, R.id.device_name_tv));

        // Switches back to the monitor tab first, because the offline counter is tapped there.
        click(home, R.id.monitor_tab);
        click(home, R.id.offline_num);
        DeviceListActivity offline = follow(DeviceListActivity.class);
        // Five rows, each showing the offline state text.
        assertEquals(Collections.nCopies(5, "离线"), rows(offline, 5, R.id.device_state_tv));
    }

    @Test
    public void currentStateListOfAPlaceIsPagedByTwenty() {
        signIn("park", "123456", ProjectDetailActivity.class);
        // Launched directly with a place and FAULT_OF_PLACE, skipping the place screens that would
        // normally build this bundle.
        DeviceListActivity faults = open(DeviceListActivity.class, bundle("projectId", "prj-005", "placeId", "plc-501", "deviceType", DeviceListConst.FAULT_OF_PLACE));
        assertEquals(20, rows(faults, 20, R.id.device_name_tv).size());
        ((RecyclerView) faults.findViewById(R.id.bsw_recycler_view)).scrollToPosition(19);
        // After the scroll the second page adds 2 rows, so 20 + 2 = 22.
        assertEquals(22, rows(faults, 22, R.id.device_name_tv).size());
    }

    /** The lists that the place screens and the project counters open, and the detail their rows open. */
    @Test
    public void projectAndPlaceListsHoldOnlyTheirRows() {
        // The multi account needs the project opened by hand with its identity, so projectHome
        // stores 256 before launching prj-001.
        projectHome("multi", "prj-001", 256);
        DeviceListActivity fire = open(DeviceListActivity.class, bundle("projectId", "prj-001", "deviceType", DeviceListConst.FIRE));
        assertEquals(Collections.singletonList("1号楼3层东侧走廊"), rows(fire, 1, R.id.device_installation_tv));
        row(fire, 0).performClick();
        // A fire row leads to the small-device detail, whereas the monitor fault row in the first
        // test led to the industry detail.
        assertEquals(SmallDeviceDetailActivity.class.getName(), nextScreen());

        DeviceListActivity linkage = open(DeviceListActivity.class, bundle("projectId", "prj-001", "deviceType", DeviceListConst.LINKAGE));
        // The count is asserted only after a first row has arrived; reading it earlier could give
        // 0 before the answer comes in.
        waitFor("linkage rows", () -> count(linkage) > 0);
        assertEquals(15, count(linkage)); // dev-002, dev-005, dev-006 and 12 of the repeated detectors hold 4, 5 or 9
        DeviceListActivity shield = open(DeviceListActivity.class, bundle("projectId", "prj-001", "deviceType", DeviceListConst.SHIELD));
        // The wait itself is the check: it succeeds only at exactly five rows.
        waitFor("shield rows", () -> count(shield) == 5);

        DeviceListActivity place = open(DeviceListActivity.class, bundle("projectId", "prj-001", "placeId", "plc-004", "deviceType", DeviceListConst.DEVICE_OF_PLACE));
        assertEquals(Collections.singletonList("正常"), rows(place, 1, R.id.device_state_tv));

        DeviceListActivity hidden = open(DeviceListActivity.class, bundle("projectId", "prj-001", "deviceType", DeviceListConst.HIDDEN_TROUBLE));
        // An empty list shows the no-data text.
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.base_no_data_text).getVisibility());
    }

    // ---------------------------------------------------------------- search form

    @Test
    public void filterOfACurrentStateListNarrowsByTimeRangeAndInstallPlace() {
        projectHome("multi", "prj-001", 256);
        DeviceListActivity faults = open(DeviceListActivity.class, bundle("projectId", "prj-001", "placeId", "plc-001", "deviceType", DeviceListConst.FAULT_OF_PLACE));
        // Before any filter, the place holds eight faults.
        assertEquals(8, rows(faults, 8, R.id.device_name_tv).size());
        assertEquals(string(R.string.filter), text(faults, R.id.base_right_text));

        // Start 10 hours back: four of the eight faults came later.
        DeviceSearchActivity form = openFilter(faults);
        // Opens the time dialog that pickTime reads through ShadowDialog.getLatestDialog.
        click(form, R.id.device_search_happen_time);
        Calendar start = Calendar.getInstance();
        // The start is ten hours before the device clock's now; only hour and minute reach the
        // picker, so the seconds are dropped.
        start.add(Calendar.HOUR_OF_DAY, -10);
        pickTime(start);
        click(form, R.id.device_search_begin_search);
        // The form finished itself after the search click; returnResult hands its result to the
        // list as the framework would.
        returnResult(faults, form);
        assertEquals(4, rows(faults, 4, R.id.device_name_tv).size());

        // The form opens with the range in force; adding an install place narrows it further.
        form = openFilter(faults);
        // "%tF %<tR" formats the same Calendar twice (the < reuses the argument) as date then
        // 24-hour time, for example yyyy-MM-dd HH:mm. The form must show the minute that was
        // picked.
        assertEquals(String.format("%tF %<tR", start), text(form, R.id.device_search_happen_time));
        // Ticks the install-place option so that its text field takes part in the search.
        click(form, R.id.device_can_search_installation);
        type(form, R.id.device_search_installation_Et, "1号楼4号");
        click(form, R.id.device_search_begin_search);
        returnResult(faults, form);
        // Both conditions now apply, leaving a single fault whose place contains the typed text.
        assertEquals(Collections.singletonList("1号楼4号防火分区走廊"), rows(faults, 1, R.id.device_installation_tv));

        // The form opens with the install place in force too; emptied, it is refused with a dialog.
        form = openFilter(faults);
        assertEquals("1号楼4号", text(form, R.id.device_search_installation_Et));
        // Clears the field that was prefilled from the filter in force.
        type(form, R.id.device_search_installation_Et, "");
        click(form, R.id.device_search_begin_search);
        // The empty place is refused with a dialog titled by installation_is_empty. The form does
        // not finish, so no result is returned.
        assertEquals(string(R.string.installation_is_empty), dialogTitle());
        assertFalse(form.isFinishing());
        // Other lists have no filter.
        DeviceListActivity project = open(DeviceListActivity.class, bundle("projectId", "prj-001", "deviceType", DeviceListConst.FAULT));
        // A project-wide fault list hides the right-hand filter text altogether.
        assertEquals(View.GONE, project.findViewById(R.id.base_right_text).getVisibility());
    }

    // ---------------------------------------------------------------- host detail

    @Test
    public void hostDetailShowsItsDataAndOpensItsDevicesAndFaults() {
        ProjectDetailActivity home = projectHome("multi", "prj-001", 256);
        DeviceListActivity hosts = open(DeviceListActivity.class, bundle("projectId", "prj-001", "deviceType", DeviceListConst.ADAPTER));
        // The returned texts are not used; the call only waits until both rows are present before
        // row 1 is bound.
        rows(hosts, 2, R.id.device_name_tv);
        row(hosts, 1).performClick();
        AdapterDetailActivity host = follow(AdapterDetailActivity.class);
        waitFor("host", () -> text(host, R.id.adapter_name).contains("2号楼"));
        assertEquals(string(R.string.adapter_name, "2号楼用户信息传输装置"), text(host, R.id.adapter_name));
        assertEquals(string(R.string.adapter_type, "HZY-UT-1000"), text(host, R.id.adapter_type));
        assertEquals(string(R.string.region_span, "滨江区"), text(host, R.id.adapter_region));
        assertEquals(string(R.string.alert_type_span, "故障"), text(host, R.id.adapter_alert));
        // The alert text must carry Const.getStateColor(app, 2); the controller test checks the
        // same colour for its alert.
        assertEquals(Const.getStateColor(app, 2), ((TextView) host.findViewById(R.id.adapter_alert)).getCurrentTextColor());
        assertEquals(string(R.string.installation_span, "2号楼1层配电间"), text(host, R.id.adapter_installation));
        assertEquals(string(R.string.signal_source, "以太网"), text(host, R.id.signal_source));
        // The signal icon is identified by the resource id its drawable was created from.
        assertEquals(R.mipmap.signal_strength5, shadowOf(((android.widget.ImageView) host.findViewById(R.id.signal_strength)).getDrawable()).getCreatedFromResId());
        // This host lists devices, so its count uses the device_count string; the host with
        // controllers below uses controller_count.
        assertEquals(string(R.string.device_count, "2"), text(host, R.id.controller_num));

        click(host, R.id.to_controller_list);
        DeviceListActivity devices = follow(DeviceListActivity.class);
        assertEquals(Arrays.asList("2号楼1层后厨", "2号楼1层大厅"), rows(devices, 2, R.id.device_installation_tv));
        // The host screen stays usable after opening its device list, so both child lists are
        // started from it.
        click(host, R.id.to_fault_detail);
        DeviceListActivity faults = follow(DeviceListActivity.class);
        assertEquals(string(R.string.fault_list), title(faults));
        assertEquals(Arrays.asList("2号楼1层后厨"), rows(faults, 1, R.id.device_installation_tv));

        // The close button must finish the host and the list it came from, while the project home
        // stays open.
        click(host, R.id.base_close);
        assertTrue(host.isFinishing() && hosts.isFinishing());
        assertFalse(home.isFinishing());
    }

    /** A host with controllers lists them; a host not in fault opens no fault list. */
    @Test
    public void hostWithControllersListsThemAndOpensNoFaults() {
        projectHome("multi", "prj-001", 256);
        // Opened directly with hst-001, the host that has controllers instead of devices.
        AdapterDetailActivity host = open(AdapterDetailActivity.class, bundle("adapterType", DeviceListConst.ADAPTER, "projectId", "prj-001", "adapterId", "hst-001"));
        // Waits on the controller_count text, which appears only once the host's data has loaded.
        waitFor("host", () -> text(host, R.id.controller_num).equals(string(R.string.controller_count, "2")));
        // When the host is not in fault, the arrow is hidden and tapping the row starts no screen.
        assertEquals(View.GONE, host.findViewById(R.id.to_fault_detail_img).getVisibility());
        click(host, R.id.to_fault_detail);
        assertNull(nextScreen());
        click(host, R.id.to_controller_list);
        DeviceListActivity controllers = follow(DeviceListActivity.class);
        assertEquals(Arrays.asList("1号楼火灾报警控制器", "地下室联动控制器"), rows(controllers, 2, R.id.device_name_tv));
    }

    // ---------------------------------------------------------------- controller detail

    @Test
    public void controllerDetailShowsItsDataAndOpensItsDevicesAndFaults() {
        projectHome("single", "prj-002", 258);
        // The controller list of host hst-101, launched as the host screen would launch it.
        DeviceListActivity controllers = open(DeviceListActivity.class, bundle("adapterId", "hst-101", "projectId", "prj-002", "deviceType", DeviceListConst.CONTROLLER));
        rows(controllers, 2, R.id.device_name_tv);
        row(controllers, 1).performClick();
        ControllerDetailActivity controller = follow(ControllerDetailActivity.class);
        waitFor("controller", () -> text(controller, R.id.controller_name).contains("A区火灾报警控制器"));
        assertEquals(string(R.string.controller_type, "1"), text(controller, R.id.controller_type));
        assertEquals("故障", text(controller, R.id.controller_alert));
        assertEquals(Const.getStateColor(app, 2), ((TextView) controller.findViewById(R.id.controller_alert)).getCurrentTextColor());
        assertEquals(string(R.string.installation_span, "A区办公楼1层"), text(controller, R.id.controller_installation));
        // The count of two matches the two device rows read at 238.
        assertEquals(string(R.string.device_count, "2"), text(controller, R.id.device_num));
        assertEquals(View.VISIBLE, controller.findViewById(R.id.to_fault_detail_img).getVisibility());

        click(controller, R.id.to_controller_list);
        DeviceListActivity devices = follow(DeviceListActivity.class);
        assertEquals(Arrays.asList("通讯故障", "正常"), rows(devices, 2, R.id.device_state_tv));
        click(controller, R.id.to_fault_detail);
        DeviceListActivity faults = follow(DeviceListActivity.class);
        assertEquals(Collections.singletonList("A区办公楼2层会议室"), rows(faults, 1, R.id.device_installation_tv));

        // Rows are bound from the first list's adapter, so a device can still be opened from it
        // after the fault list has been started.
        row(devices, 1).performClick();
        IndustryDeviceDetailActivity device = follow(IndustryDeviceDetailActivity.class);
        waitFor("device", () -> text(device, R.id.device_detail_installation).contains("A区消防泵房"));
        // A device detail reached through a controller shows the close button.
        assertEquals(View.VISIBLE, device.findViewById(R.id.base_close).getVisibility());
    }

    /** Without network the host's row waits for its data; the controller's uses the row it was opened from. */
    @Test
    public void detailRowsWithoutNetwork() {
        projectHome("single", "prj-002", 258);
        DeviceListActivity controllers = open(DeviceListActivity.class, bundle("adapterId", "hst-101", "projectId", "prj-002", "deviceType", DeviceListConst.CONTROLLER));
        rows(controllers, 2, R.id.device_name_tv);
        row(controllers, 1).performClick();
        // The network is cut after the row click, so the controller detail and the host opened
        // next both start without it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(follow(ControllerDetailActivity.class), R.id.to_controller_list);
        // The controller still opens its device list, using the data of the row it was opened
        // from.
        assertEquals(DeviceListActivity.class.getName(), nextScreen());
        click(open(AdapterDetailActivity.class, bundle("adapterType", DeviceListConst.ADAPTER, "projectId", "prj-002", "adapterId", "hst-101")), R.id.to_controller_list);
        // The host opens nothing without network.
        assertNull(nextScreen());
    }

    // ---------------------------------------------------------------- device details and commands

    @Test
    public void commandBarMutesTestsAndResetsADeviceInFire() {
        projectHome("multi", "prj-001", 256);
        // dev-001 is in fire, so the command bar should show for the multi account.
        SmallDeviceDetailActivity device = open(SmallDeviceDetailActivity.class, bundle("projectId", "prj-001", "deviceId", "dev-001", "deviceType", DeviceListConst.FIRE));
        waitFor("bar", () -> device.findViewById(R.id.alert_handle).getVisibility() == View.VISIBLE);
        assertEquals("火警", text(device, R.id.device_detail_device_status));
        assertEquals(Const.getStateColor(app, 1), ((TextView) device.findViewById(R.id.device_detail_device_status)).getCurrentTextColor());
        assertEquals("感烟探测器", text(device, R.id.device_detail_device_name));
        assertEquals("1号楼用户信息传输装置", text(device, R.id.device_detail_gateway));
        assertEquals("在线", text(device, R.id.device_detail_gateway_status));

        click(device, R.id.alert_erasure);
        // Each click waits for the server's command count to grow by one, so the three commands
        // are recorded in click order.
        waitFor("mute", () -> server.commands().size() == 1);
        click(device, R.id.device_detail_self_test_ib);
        waitFor("self-test", () -> server.commands().size() == 2);
        click(device, R.id.alert_reset);
        waitFor("reset", () -> server.commands().size() == 3);
        List<String> sent = new ArrayList<>();
        for (Map<String, String> c : server.commands()) {
            // Every command names the same device by its GUID.
            assertEquals("dev-001", c.get("deviceGuid"));
            sent.add(c.get("command"));
        }
        assertEquals(Arrays.asList("MUTE", "EXAM", "REST"), sent);
        // The reset's confirmation is read from the last toast.
        waitFor("reset message", () -> "复位命令已下发".equals(lastToast()));

        // refresh pauses and resumes the screen. The server now answers with the normal state, and
        // the bar hides.
        refresh(device);
        waitFor("normal", () -> text(device, R.id.device_detail_device_status).equals(string(R.string.normal)));
        assertEquals(View.GONE, device.findViewById(R.id.alert_handle).getVisibility());
    }

    @Test
    public void industryDetailShowsFaultsAndTheBarOnlyWithThePermission() {
        projectHome("single", "prj-002", 258);
        IndustryDeviceDetailActivity device = open(IndustryDeviceDetailActivity.class, bundle("projectId", "prj-002", "deviceId", "dev-103", "deviceType", DeviceListConst.FAULT));
        // For the single account the self-test button hides once the device has loaded; that also
        // shows the data is in.
        waitFor("self-test hidden", () -> device.findViewById(R.id.device_detail_self_test_ib).getVisibility() == View.GONE);
        assertEquals(View.GONE, device.findViewById(R.id.alert_handle).getVisibility());
        android.widget.LinearLayout faults = device.findViewById(R.id.device_detail_device_linear);
        // The fault area holds two child views, and the second one shows the fault checked below.
        assertEquals(2, faults.getChildCount());
        assertEquals("电源故障", ((TextView) faults.getChildAt(1).findViewById(R.id.device_error_tv)).getText().toString());

        // The same project opened by the multi account, which holds the permission for the bar.
        projectHome("multi", "prj-002", 258);
        IndustryDeviceDetailActivity granted = open(IndustryDeviceDetailActivity.class, bundle("projectId", "prj-002", "deviceId", "dev-102", "deviceType", DeviceListConst.FAULT));
        waitFor("bar", () -> granted.findViewById(R.id.alert_handle).getVisibility() == View.VISIBLE);
        click(granted, R.id.alert_reset);
        // The reset must be the only command recorded in this test.
        waitFor("reset", () -> server.commands().size() == 1 && "REST".equals(server.commands().get(0).get("command")));
        refresh(granted);
        waitFor("normal", () -> text(granted, R.id.device_detail_device_status).equals(string(R.string.normal)));
        assertEquals(View.GONE, granted.findViewById(R.id.alert_handle).getVisibility());
    }

    /** The analog value shows only when the device has one, in both variants. */
    @Test
    public void analogValueShowsOnlyWhenTheDeviceHasOne() {
        projectHome("multi", "prj-001", 256);
        SmallDeviceDetailActivity gauge = open(SmallDeviceDetailActivity.class, bundle("projectId", "prj-001", "deviceId", "dev-007", "deviceType", DeviceListConst.DEVICE_OF_PLACE));
        // The analog value is shown with its unit.
        waitFor("gauge", () -> text(gauge, R.id.device_detail_device_volume).equals("0.45 MPa"));
        assertEquals(View.VISIBLE, gauge.findViewById(R.id.device_detail_device_volume).getVisibility());
        SmallDeviceDetailActivity smoke = open(SmallDeviceDetailActivity.class, bundle("projectId", "prj-001", "deviceId", "dev-008", "deviceType", DeviceListConst.DEVICE_OF_PLACE));
        waitFor("smoke", () -> text(smoke, R.id.device_detail_device_name).length() > 0);
        // A device without an analog value hides the field.
        assertEquals(View.GONE, smoke.findViewById(R.id.device_detail_device_volume).getVisibility());

        IndustryDeviceDetailActivity gas = open(IndustryDeviceDetailActivity.class, bundle("projectId", "prj-002", "deviceId", "dev-101", "deviceType", DeviceListConst.DEVICE_OF_CONTROLLER));
        waitFor("gas", () -> text(gas, R.id.device_detail_device_volume).equals("12 %LEL"));
        // The industry variant hides or shows the whole device_volume_linear row, not just the
        // text view.
        assertEquals(View.VISIBLE, gas.findViewById(R.id.device_volume_linear).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in and opens the project's home as the app does (the map's project card stores the identity). */
    private ProjectDetailActivity projectHome(String account, String projectGuid, int identity) {
        // The single account lands on its project directly, so projectGuid and identity are not
        // used in this branch.
        if (account.equals("single")) {
            return signIn(account, "123456", ProjectDetailActivity.class);
        }
        signIn(account, "123456", MainActivity.class);
        // The identity is stored before the project screen is launched, so it is already there
        // when the screen starts.
        SPUtils.getInstance(app).put("identity_id", identity);
        return open(ProjectDetailActivity.class, bundle("projectId", projectGuid));
    }

    /** A bundle from key/value pairs (String or int values), as the app's screens build them. */
    private static Bundle bundle(Object... keyValues) {
        Bundle b = new Bundle();
        // Arguments are read in key/value pairs. For example, bundle("projectId", "prj-001",
        // "placeId", "plc-004") runs at i = 0 and i = 2 and stores two strings. An odd count
        // throws ArrayIndexOutOfBoundsException on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            // An Integer value is stored with putInt. Any other value is cast to String, so a
            // value of another type throws ClassCastException.
            if (keyValues[i + 1] instanceof Integer) {
                b.putInt((String) keyValues[i], (Integer) keyValues[i + 1]);
            } else {
                b.putString((String) keyValues[i], (String) keyValues[i + 1]);
            }
        }
        return b;
    }

    /** Opens a screen with a bundle the way BaseActivity.jumpTo hands it over. */
    private <T extends Activity> T open(Class<T> cls, Bundle b) {
        // The screens read their arguments from the "bundle" extra.
        return launch(cls, new Intent(app, cls).putExtra("bundle", b));
    }

    /** The view of data row i, bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private View row(RecyclerView rv, int i) {
        // Each call creates a fresh holder and binds it directly, so a row can be read or clicked
        // without the RecyclerView having laid out or attached any child. Raw types are used
        // because the adapter's holder type is not known here.
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private View row(Activity a, int i) {
        // Every list screen in these tests keeps its rows in bsw_recycler_view.
        return row((RecyclerView) a.findViewById(R.id.bsw_recycler_view), i);
    }

    private int count(Activity a) {
        RecyclerView rv = a.findViewById(R.id.bsw_recycler_view);
        // Returns 0 while no adapter is set, so waits can poll before the list is built.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Waits until the list holds n rows and returns the text of the view id in each. */
    private List<String> rows(Activity a, int n, int id) {
        // Requires an exact count, so rows checks the list's size as well as its texts.
        waitFor(n + " rows", () -> count(a) == n);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            texts.add(((TextView) row(a, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private String title(Activity a) {
        return text(a, R.id.base_title);
    }

    /**
     * Shared by openFilter and returnResult. Each openFilter overwrites it, so a returned result
     * always pairs with the latest filter request.
     */
    private Intent filterRequest;

    private DeviceSearchActivity openFilter(DeviceListActivity list) {
        click(list, R.id.base_right_text);
        // Peeked before follow starts the form, so the same intent can later be matched by
        // receiveResult.
        filterRequest = shadowOf(app).peekNextStartedActivity();
        return follow(DeviceSearchActivity.class);
    }

    private void returnResult(Activity to, Activity from) {
        // The form must have finished itself; a refused search, which stays open, fails here.
        assertTrue(from.isFinishing());
        // Passes back exactly the result code and intent that the form set.
        shadowOf(to).receiveResult(filterRequest, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Sets the open time dialog to the time and confirms it. */
    private void pickTime(Calendar c) {
        // Takes the most recently shown dialog, so pickTime must run right after the click that
        // opens the time dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.time_selector_date)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(R.id.time_selector_time);
        time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(c.get(Calendar.MINUTE));
        // Confirms through the positive button. idle then lets the screen apply the chosen time
        // before the next step.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The user leaves the screen and comes back to it. */
    private void refresh(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pause followed by resume stands for leaving the screen and coming back. The tests rely
        // on the resume to show the device's state as it stands afterwards.
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
        idle();
    }
}
