/*
 * Robolectric tests drive the history-record screens against the test server held by the base
 * class. Each test signs in, opens the history list and then pages it, filters it through the
 * search screen, switches projects in the picker dialog, or opens the detail and handling screens.
 * The inherited helpers (signIn, waitFor, follow, click, idle) carry control from screen to
 * screen. The helpers at the bottom scroll the RecyclerView so that view holders exist, load every
 * page before searching rows, and hand the search screen's result back to the list, resuming it as
 * a device would so that it reloads.
 */
package com.callavel.hzyjkd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.callavel.hzyjkd.ui.activity.FireHandleActivity;
import com.callavel.hzyjkd.ui.activity.HistoryRecordActivity;
import com.callavel.hzyjkd.ui.activity.HistoryRecordDetailActivity;
import com.callavel.hzyjkd.ui.activity.HistoryRecordSearchActivity;
import com.callavel.hzyjkd.ui.activity.MainActivity;
import com.callavel.hzyjkd.ui.activity.ProjectDetailActivity;

import org.junit.Test;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import androidx.test.platform.app.InstrumentationRegistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTestBase {

    @Test
    public void historyListPagesNewestFirstRefreshesAndFollowsThePickedProject() throws Exception {
        HistoryRecordActivity history = openHistoryAsMulti();
        RecyclerView list = history.findViewById(R.id.record_list);
        // The multi user has several projects, so the project row is shown and starts on the first
        // project.
        assertEquals(View.VISIBLE, history.findViewById(R.id.record_project_rl).getVisibility());
        assertEquals(string(R.string.project_name_span, "滨江商业广场"), text(history, R.id.record_project_name));

        // 44 logs of prj-001: pages of 20, 20 and 4, then no further request
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 20);
        // Scrolling to the last loaded row is what asks for the next page, so each waitFor can
        // only pass after this scroll.
        row(list, 19);
        waitFor("page 2", () -> list.getAdapter().getItemCount() == 40);
        row(list, 39);
        waitFor("page 3", () -> list.getAdapter().getItemCount() == 44);
        row(list, 43);
        // Letting pending work run after the third page shows that scrolling to row 43 starts no
        // fourth request, since the count stays 44.
        idle();
        assertEquals(44, list.getAdapter().getItemCount());
        String newer = null;
        // Times are compared as strings, which orders them correctly only because the format is
        // fixed width with the year first; the first row has nothing to compare with, so newer
        // starts null.
        for (int i = 0; i < 44; i++) {
            String time = rowText(row(list, i), R.id.running_record_happen);
            assertTrue(time + " after " + newer, newer == null || newer.compareTo(time) >= 0);
            newer = time;
        }

        SwipeRefreshLayout swipe = history.findViewById(R.id.record_swipe);
        // SwipeRefreshLayout keeps its listener in the private field mListener, so reflection
        // fetches it and onRefresh is called directly instead of performing a pull gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // A refresh starts again from page 1, so the count falls from 44 back to 20.
        waitFor("page 1 again", () -> list.getAdapter().getItemCount() == 20);

        // the picker, narrowed by typing, switches the list to prj-002's 5 logs
        click(history, R.id.record_project_rl);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) picker.findViewById(R.id.txt_input)).setText("城东");
        RecyclerView projects = picker.findViewById(R.id.dialog_list);
        idle();
        assertEquals(1, projects.getAdapter().getItemCount());
        row(projects, 0).performClick();
        picker.findViewById(R.id.dialog_confirm).performClick();
        idle();
        assertEquals(string(R.string.project_name_span, "城东化工仓储中心"), text(history, R.id.record_project_name));
        waitFor("prj-002 logs", () -> list.getAdapter().getItemCount() == 5);
        // rowAt loads every page and throws when nothing matches, so this line asserts that a
        // prj-002 row is present.
        rowAt(list, "A区1号储罐");
    }

    @Test
    public void historyRowsSplitAtTheirMarkerAndOnlyFireRowsShowHandlingOrOpen() {
        HistoryRecordActivity history = openHistoryAsMulti();
        RecyclerView list = history.findViewById(R.id.record_list);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 20);

        View unhandledFire = rowAt(list, "1号楼3层东侧走廊");
        // The place text is the location followed by more text and ends with a space.
        assertEquals("1号楼3层东侧走廊感烟探测器 ", rowText(unhandledFire, R.id.running_record_place_txt));
        assertEquals("发生 火警", rowText(unhandledFire, R.id.running_record_detail_txt));
        assertEquals("点型感烟火灾探测器", rowText(unhandledFire, R.id.running_record_device));
        // icon returns the drawable's resource id, so an unhandled fire shows treated_no and a
        // handled one shows treated.
        assertEquals(R.mipmap.treated_no, icon(unhandledFire));
        assertEquals(R.mipmap.treated, icon(rowAt(list, "1号楼5层物业办公室")));

        // A command row's place text differs from its location, and its detail line joins the
        // marker and the command with a space.
        View command = rowAt(list, "1号楼5号防火分区走廊");
        assertEquals("1号楼消控室 ", rowText(command, R.id.running_record_place_txt));
        assertEquals("执行 复位", rowText(command, R.id.running_record_detail_txt));
        // INVISIBLE rather than GONE: the icon's space stays but nothing is shown.
        assertEquals(View.INVISIBLE, command.findViewById(R.id.running_record_treat).getVisibility());
        command.performClick();
        // Clicking a non-fire row starts no screen.
        assertNull(nextScreen());

        // prj-003 holds a command log with nothing after its marker
        click(history, R.id.record_project_rl);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's third entry is prj-003, whose two logs the next wait expects.
        row(picker.findViewById(R.id.dialog_list), 2).performClick();
        picker.findViewById(R.id.dialog_confirm).performClick();
        waitFor("prj-003 logs", () -> list.getAdapter().getItemCount() == 2);
        View bare = rowAt(list, "文化中心消控室");
        assertEquals("文化中心消控室 ", rowText(bare, R.id.running_record_place_txt));
        // With nothing after the marker, the detail line is the marker alone, without a trailing
        // space.
        assertEquals("执行", rowText(bare, R.id.running_record_detail_txt));
    }

    @Test
    public void filterToFireInATimeRangeReloadsTheListWithOnlyThose() {
        HistoryRecordActivity history = openHistoryAsMulti();
        RecyclerView list = history.findViewById(R.id.record_list);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 20);
        // rows 0..10 are the newest; from row 10's minute on, only their fire rows remain
        String start = rowText(row(list, 10), R.id.running_record_happen);
        int fires = 0;
        for (int i = 0; i <= 10; i++) {
            if (isFire(row(list, i))) fires++;
        }

        click(history, R.id.base_right_text);
        HistoryRecordSearchActivity search = follow(HistoryRecordSearchActivity.class);
        click(search, R.id.history_record_search_fire);
        // Choosing the fire option also checks the type checkbox.
        assertTrue(checked(search, R.id.history_record_search_type));
        click(search, R.id.history_record_search_happen_time);
        pickTime(start);
        // The time field shows only minutes: the first 16 of the 19 characters of "yyyy-MM-dd
        // HH:mm:ss" stop at "HH:mm".
        assertEquals(start.substring(0, 16), text(search, R.id.history_record_search_happen_time));
        click(search, R.id.history_record_search_begin_search);
        returnResult(history, search);

        // Copied into an effectively final local so that the lambda below can use it.
        int expected = fires;
        waitFor("fire rows of the range", () -> list.getAdapter().getItemCount() == expected);
        for (int i = 0; i < expected; i++) {
            View r = row(list, i);
            assertTrue(isFire(r));
            // Each row's time is compared with the minute-cut start, because the filter starts at
            // that minute.
            assertTrue(rowText(r, R.id.running_record_happen).compareTo(start.substring(0, 16)) >= 0);
        }

        // the filter stays with another project: prj-003 has no fire log, so "no data" shows
        click(history, R.id.record_project_rl);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        row(picker.findViewById(R.id.dialog_list), 2).performClick();
        picker.findViewById(R.id.dialog_confirm).performClick();
        // The type filter still applies after the project changes; an empty result hides the list
        // and shows the no-data text.
        waitFor("no data", () -> list.getVisibility() == View.GONE);
        assertTrue(history.findViewById(R.id.base_no_data_text).isShown());
    }

    @Test
    public void filterScreenTypeRulesResetTimeOrderAndBack() {
        HistoryRecordActivity history = openHistoryAsMulti();
        click(history, R.id.base_right_text);
        HistoryRecordSearchActivity search = follow(HistoryRecordSearchActivity.class);
        click(search, R.id.history_record_search_fault);
        click(search, R.id.history_record_search_others);
        click(search, R.id.history_record_search_begin_search);
        // Fault plus others yields the comma-joined codes of both groups, and searchTime is false
        // because no time was chosen.
        assertEquals("2,3,4,5,6,7,8,9,10,91,92,99", shadowOf(search).getResultIntent().getStringExtra("logTypes"));
        assertFalse(shadowOf(search).getResultIntent().getBooleanExtra("searchTime", true));
        returnResult(history, search);

        // reopened, the screen shows the choice; all three types mean all
        click(history, R.id.base_right_text);
        search = follow(HistoryRecordSearchActivity.class);
        // The reopened screen restores the last choice: fault and others checked, fire not.
        assertFalse(checked(search, R.id.history_record_search_fire_cb));
        assertTrue(checked(search, R.id.history_record_search_fault_cb));
        assertTrue(checked(search, R.id.history_record_search_others_cb));
        click(search, R.id.history_record_search_fire);
        click(search, R.id.history_record_search_begin_search);
        // With all three types checked, the screen sends the single code "0" instead of listing
        // them.
        assertEquals("0", shadowOf(search).getResultIntent().getStringExtra("logTypes"));
        returnResult(history, search);

        // a start not before the end is refused; reset clears type and time; back cancels
        click(history, R.id.base_right_text);
        search = follow(HistoryRecordSearchActivity.class);
        // After "0" was sent, the type checkbox opens unchecked.
        assertFalse(checked(search, R.id.history_record_search_type));
        String before = text(search, R.id.history_record_search_happen_time);
        click(search, R.id.history_record_search_happen_time);
        // Clicking the start field checks the time checkbox at once, before any time is confirmed.
        assertTrue(checked(search, R.id.history_record_search_time_cb));
        // The ending field shows minutes, so appending ":00" makes the start equal to the end,
        // which the screen must refuse.
        pickTime(text(search, R.id.history_record_search_ending_time) + ":00");
        assertEquals(string(R.string.time_choose_error), lastToast());
        assertEquals(before, text(search, R.id.history_record_search_happen_time));
        click(search, R.id.history_record_search_fire);
        // On the search screen the right-hand text is the reset action, which clears the type and
        // the time choices.
        click(search, R.id.base_right_text);
        assertFalse(checked(search, R.id.history_record_search_type));
        assertFalse(checked(search, R.id.history_record_search_fire_cb));
        assertFalse(checked(search, R.id.history_record_search_time_cb));
        click(search, R.id.base_back);
        assertTrue(search.isFinishing());
        // Leaving by back finishes with RESULT_CANCELED, so the list receives no filter.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    @Test
    public void fireRecordDetailShowsItsHandlingAndHandleNowOpensHandling() {
        HistoryRecordActivity history = openHistoryAsMulti();
        RecyclerView list = history.findViewById(R.id.record_list);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 20);
        View fire = rowAt(list, "1号楼3层东侧走廊");
        String time = rowText(fire, R.id.running_record_happen);
        fire.performClick();
        HistoryRecordDetailActivity detail = follow(HistoryRecordDetailActivity.class);
        // The detail screen loads asynchronously, so the test waits for the type text before
        // checking the other fields.
        waitFor("detail", () -> text(detail, R.id.record_detail_alert_type).equals("火警"));
        // Fire alerts are shown in the red colour resource.
        assertEquals(detail.getResources().getColor(R.color.red),
                ((TextView) detail.findViewById(R.id.record_detail_alert_type)).getCurrentTextColor());
        assertEquals(time, text(detail, R.id.record_detail_alert_time));
        assertEquals("1号楼3层东侧走廊", text(detail, R.id.record_detail_installation));
        assertEquals("点型感烟火灾探测器", text(detail, R.id.record_detail_device_type));
        assertEquals(string(R.string.show_untreated), text(detail, R.id.record_detail_processing_state));
        // "-" is shown while no one has handled the record.
        assertEquals("-", text(detail, R.id.record_detail_processing_personnel));

        // The handle-now action appears only after a later answer, so it has its own wait.
        waitFor("handle now", () -> detail.findViewById(R.id.base_right_text).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.handle_now), text(detail, R.id.base_right_text));
        click(detail, R.id.base_right_text);
        follow(FireHandleActivity.class);
    }

    @Test
    public void handledRecordShowsItsHandlerAndAUserWithoutPermissionGetsNoHandleNow() {
        // A user with a single project lands on the project detail screen instead of the main
        // list.
        ProjectDetailActivity project = signIn("single", "123456", ProjectDetailActivity.class);
        // The features tab is clicked only once it exists and its fragments are attached.
        waitFor("tabs", () -> project.findViewById(R.id.features_tab) != null
                && project.getSupportFragmentManager().getFragments().size() > 0);
        click(project, R.id.features_tab);
        RecyclerView cards = project.findViewById(R.id.bsw_recycler_view);
        row(cards, 2).performClick();
        HistoryRecordActivity history = follow(HistoryRecordActivity.class);
        // Opened from a project, the history list has no project picker.
        assertEquals(View.GONE, history.findViewById(R.id.record_project_rl).getVisibility());
        RecyclerView list = history.findViewById(R.id.record_list);
        waitFor("prj-002 logs", () -> list.getAdapter().getItemCount() == 5);

        // prj-002's logs have no place, so the app asks for no permission and offers no handling
        rowAt(list, "B区装卸平台", "发生 火警").performClick();
        HistoryRecordDetailActivity handled = follow(HistoryRecordDetailActivity.class);
        waitFor("handled detail", () -> text(handled, R.id.record_detail_processing_state).equals(string(R.string.show_treated)));
        assertEquals("李娜", text(handled, R.id.record_detail_processing_personnel));
        assertEquals("测试", text(handled, R.id.record_detail_processing_result));
        // String comparison of the same fixed-width format: handling is never earlier than the
        // alert.
        assertTrue(text(handled, R.id.record_detail_processing_time).compareTo(text(handled, R.id.record_detail_alert_time)) >= 0);
        assertEquals(View.GONE, handled.findViewById(R.id.base_right_text).getVisibility());

        // park holds no permission at plc-501 of prj-005, where log-501 is an unhandled fire
        ProjectDetailActivity park = signIn("park", "123456", ProjectDetailActivity.class);
        waitFor("tabs", () -> park.getSupportFragmentManager().getFragments().size() > 0);
        click(park, R.id.features_tab);
        row(park.findViewById(R.id.bsw_recycler_view), 2).performClick();
        RecyclerView parkLogs = follow(HistoryRecordActivity.class).findViewById(R.id.record_list);
        waitFor("prj-005 logs", () -> parkLogs.getAdapter().getItemCount() == 1);
        row(parkLogs, 0).performClick();
        // requests run on the calling thread here, so the permission answer has surely arrived
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            HistoryRecordDetailActivity unhandled = follow(HistoryRecordDetailActivity.class);
            assertEquals(string(R.string.show_untreated), text(unhandled, R.id.record_detail_processing_state));
            // The server records each request as text; the permission check must have named
            // plc-501.
            assertTrue(server.requests().stream().anyMatch(r -> r.contains("checkPermission") && r.contains("plc-501")));
            assertEquals(View.GONE, unhandled.findViewById(R.id.base_right_text).getVisibility());
        } finally {
            // Resetting in finally keeps the real schedulers for the other tests even when an
            // assertion fails.
            RxJavaPlugins.reset();
        }
    }

    // ------------------------------------------------------------------ helpers

    private HistoryRecordActivity openHistoryAsMulti() {
        MainActivity main = signIn("multi", "123456", MainActivity.class);
        // The multi user has four projects; waiting for that count makes sure the main screen has
        // loaded before history is opened.
        waitFor("project list", () -> text(main, R.id.project_count).equals(string(R.string.project_count, 4)));
        click(main, R.id.history_btn);
        return follow(HistoryRecordActivity.class);
    }

    /** The row at this position, scrolled into view (which may start a load-more). */
    private View row(RecyclerView list, int position) {
        // Scrolling alone does not bind a holder; idle lets layout run, otherwise
        // findViewHolderForAdapterPosition returns null and itemView throws.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end until no further page comes. */
    private void loadAll(RecyclerView list) {
        // The loop ends when a pass adds no rows, for example 44 before and 44 after the last
        // scroll.
        int shown;
        do {
            shown = list.getAdapter().getItemCount();
            row(list, shown - 1);
            // A count of exactly one more than before means a footer row was added while the next
            // page loads.
            int withFooter = shown + 1;
            if (list.getAdapter().getItemCount() == withFooter) {
                // The wait ends when the page arrives (20 rows plus footer, 21, becomes 40) or
                // when the footer is removed with no new rows.
                waitFor("next page", () -> list.getAdapter().getItemCount() != withFooter);
            }
        } while (list.getAdapter().getItemCount() > shown);
    }

    /** The first row, among all pages, whose location (and, if given, detail line) is this. */
    private View rowAt(RecyclerView list, String location, String... detail) {
        // Every page is loaded first so that rows beyond the first 20 are searched too; only the
        // first detail argument is used.
        loadAll(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (rowText(r, R.id.running_record_location).equals(location)
                    && (detail.length == 0 || rowText(r, R.id.running_record_detail_txt).equals(detail[0]))) {
                return r;
            }
        }
        // Throwing AssertionError makes a missing row fail the test instead of returning null.
        throw new AssertionError("no row at " + location);
    }

    private String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean isFire(View row) {
        // A fire row needs both a visible handling icon and the detail "发生 火警"; a command row
        // fails the first test.
        return row.findViewById(R.id.running_record_treat).getVisibility() == View.VISIBLE
                && rowText(row, R.id.running_record_detail_txt).equals("发生 火警");
    }

    private int icon(View row) {
        ImageView treat = row.findViewById(R.id.running_record_treat);
        // The icon is read only where it is shown, so asking a command row fails here.
        assertEquals(View.VISIBLE, treat.getVisibility());
        // The Robolectric shadow records which resource the drawable was created from.
        return shadowOf(treat.getDrawable()).getCreatedFromResId();
    }

    private boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    /** Sets the shown TimeSelector to "yyyy-MM-dd HH:mm:ss" and confirms. */
    private void pickTime(String time) {
        Calendar c = Calendar.getInstance();
        try {
            // Parsing with Locale.CHINA; a malformed time makes the test fail with the
            // ParseException as its cause.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
        // The TimeSelector opened by the preceding click is the newest alert dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.time_selector_date)).updateDate(c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        TimePicker timePicker = dialog.findViewById(R.id.time_selector_time);
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        // The positive button confirms the choice, and idle lets the screen apply or refuse it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Hands a finished screen's result to the screen that started it, which then resumes as on a device. */
    private void returnResult(Activity caller, Activity finished) {
        // A result exists only once the search screen has finished.
        assertTrue(finished.isFinishing());
        // Robolectric matches this intent, named by the finished screen's class, against the one
        // started earlier to find its request code.
        shadowOf(caller).receiveResult(new Intent(caller, finished.getClass()), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // After delivering a result the caller is resumed, as on a device, and the list reloads
        // with the new filter.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
        idle();
    }
}
