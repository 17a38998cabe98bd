/*
 * Lets the user choose history-record filters, by record category and by a start/end time window,
 * and hands them back to the caller as activity-result extras. The incoming extras (searchTime,
 * startTime, endTime, logTypes) seed the checkboxes and the two time labels. One shared
 * checked-change listener keeps the boolean flags in step with the checkboxes and keeps the
 * category parent box and its child boxes consistent. Times are held as zero-padded dash-separated
 * strings so they can be compared as text, and TimeSelector callbacks accept a new bound only if
 * start stays before end. The search button turns this state back into epoch millis and a
 * comma-separated list of type codes.
 */
package com.callavel.hzyjkd.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.activity.BaseLayoutActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.DateFormatUtils;
import com.callavel.hzyjkd.widget.timeselector.TimeSelector;
import com.callavel.hzyjkd.widget.timeselector.Utils.DateUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HistoryRecordSearchActivity extends BaseLayoutActivity {

    private CheckBox historyRecordSearchType;
    private CheckBox historyRecordSearchFireCb;
    private CheckBox historyRecordSearchFaultCb;
    private CheckBox historyRecordSearchOthersCb;

    private CheckBox historyRecordSearchTimeCb;
    private TextView historyRecordSearchHappenTime;
    private TextView historyRecordSearchEndingTime;

    private TimeSelector timeSelector;
    private final String START_TAG = "start_Tag";
    private final String END_TAG = "end_Tag";

    /**
     * These four flags are written only by onCheckedChangeListener, so they always reflect the
     * last checkbox change rather than being set directly.
     */
    private boolean searchType;//true 选择 false 未选择
    private boolean searchFire;
    private boolean searchFault;
    private boolean searchOthers;

    /**
     * Time-filter mode flag; it is seeded from the bundle and afterwards follows
     * historyRecordSearchTimeCb through the listener.
     */
    private boolean searchTime;

    /**
     * After initTimer both times use the form yyyy-MM-dd-HH-mm with zero padding, so
     * String.compareTo orders them chronologically; the labels show the same value as yyyy-MM-dd
     * HH:mm.
     */
    private String startTime;
    private String endTime;

    /**
     * Comma-separated type codes, where "0" means no type filter; it is parsed in formatViews and
     * rebuilt when the search button is pressed.
     */
    private String logType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);
        setBaseRightText(R.string.reset);
        resetBaseBack();
        // initTimer reads searchTime and the two time TextViews, so it relies on getBundle and
        // findViews having already run inside super.onCreate.
        initTimer();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record_search;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            // The start and end extras are epoch millis and are read only in time mode; otherwise
            // initTimer builds a default window.
            searchTime = bundle.getBoolean("searchTime", false);//是否是时间查询模式
            if (searchTime) {//是即为true
                startTime = DateUtil.format(bundle.getLong("startTime"), "yyyy-MM-dd-HH-mm");
                endTime = DateUtil.format(bundle.getLong("endTime"), "yyyy-MM-dd-HH-mm");
            }
            logType = bundle.getString("logTypes");
        }
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void findViews() {
        historyRecordSearchType = getView(R.id.history_record_search_type);
        historyRecordSearchFireCb = getView(R.id.history_record_search_fire_cb);
        historyRecordSearchFaultCb = getView(R.id.history_record_search_fault_cb);
        historyRecordSearchOthersCb = getView(R.id.history_record_search_others_cb);

        historyRecordSearchTimeCb = getView(R.id.history_record_search_time_cb);
        historyRecordSearchHappenTime = getView(R.id.history_record_search_happen_time);
        historyRecordSearchEndingTime = getView(R.id.history_record_search_ending_time);


    }

    @Override
    protected void formatViews() {
        historyRecordSearchType.setOnCheckedChangeListener(onCheckedChangeListener);
        historyRecordSearchFireCb.setOnCheckedChangeListener(onCheckedChangeListener);
        historyRecordSearchFaultCb.setOnCheckedChangeListener(onCheckedChangeListener);
        historyRecordSearchOthersCb.setOnCheckedChangeListener(onCheckedChangeListener);

        historyRecordSearchTimeCb.setOnCheckedChangeListener(onCheckedChangeListener);
        // Gray labels signal that the time window is inactive; the listener switches the colour
        // whenever the time box is toggled.
        historyRecordSearchHappenTime.setTextColor(getResources().getColor(this.searchTime ? R.color.text_color :
                R.color.gray));
        historyRecordSearchEndingTime.setTextColor(getResources().getColor(this.searchTime ? R.color.text_color :
                R.color.gray));
        // setChecked notifies the listener when the state changes, so this loop also sets
        // searchType and the child flags; for example "1,2" checks the parent, fire and fault
        // boxes, while any code other than 0, 1 or 2 checks the others box.
        for (String log : logType.split(",")) {
            switch (log) {
                case "0":
                    historyRecordSearchType.setChecked(false);
                    historyRecordSearchFireCb.setChecked(false);
                    historyRecordSearchFaultCb.setChecked(false);
                    historyRecordSearchOthersCb.setChecked(false);
                    break;
                case "1":
                    historyRecordSearchType.setChecked(true);
                    historyRecordSearchFireCb.setChecked(true);
                    break;
                case "2":
                    historyRecordSearchType.setChecked(true);
                    historyRecordSearchFaultCb.setChecked(true);
                    break;
                default:
                    historyRecordSearchType.setChecked(true);
                    historyRecordSearchOthersCb.setChecked(true);
                    break;
            }
        }
        // Done after the colours are set so the listener only repaints them if the state actually
        // changes.
        historyRecordSearchTimeCb.setChecked(searchTime);

        // The row containers are clickable as well as the checkboxes, and onClick toggles the
        // matching box for them.
        setOnClickListener(R.id.history_record_can_search_time, R.id.history_record_can_search_type, R.id
                .history_record_search_fire, R.id.history_record_search_fault, R.id.history_record_search_others, R.id
                .history_record_search_begin_search, R.id.history_record_search_happen_time, R.id
                .history_record_search_ending_time);
    }

    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                // Unchecking the parent clears every child box, and each child's own case then
                // clears its flag.
                case R.id.history_record_search_type:
                    searchType = isChecked;
                    if (!isChecked) {
                        historyRecordSearchFireCb.setChecked(false);
                        historyRecordSearchFaultCb.setChecked(false);
                        historyRecordSearchOthersCb.setChecked(false);
                    }
                    break;
                case R.id.history_record_search_time_cb:
                    searchTime = isChecked;
                    historyRecordSearchHappenTime.setTextColor(getResources().getColor(isChecked ? R.color.text_color
                            : R.color.gray));
                    historyRecordSearchEndingTime.setTextColor(getResources().getColor(isChecked ? R.color.text_color :
                            R.color.gray));
                    break;
                case R.id.history_record_search_fire_cb:
                    searchFire = isChecked;
                    // Checking any child also checks the parent; the searchType guard avoids a
                    // redundant setChecked on the parent.
                    if (isChecked && !searchType) {
                        historyRecordSearchType.setChecked(true);
                    }
                    break;
                case R.id.history_record_search_fault_cb:
                    searchFault = isChecked;
                    if (isChecked && !searchType) {
                        historyRecordSearchType.setChecked(true);
                    }
                    break;
                case R.id.history_record_search_others_cb:
                    searchOthers = isChecked;
                    if (isChecked && !searchType) {
                        historyRecordSearchType.setChecked(true);
                    }
                    break;
            }
        }
    };

    private void initTimer() {
        Calendar calendar = Calendar.getInstance();
        // The default window runs from one week ago up to the current minute.
        if (!searchTime) {
            endTime = String.format(Locale.CHINA, "%d-%s-%s %s:%s", calendar.get(Calendar.YEAR), format(calendar.get
                    (Calendar.MONTH) + 1), format(calendar.get(Calendar.DAY_OF_MONTH)), format(calendar.get(Calendar
                    .HOUR_OF_DAY)), format(calendar.get(Calendar.MINUTE)));
            int n = calendar.get(Calendar.YEAR);
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
            // If the week step back crosses a year boundary, for example when run in the first
            // days of January, the start becomes 00:00 on January 1 of the earlier year instead of
            // the exact time a week ago.
            if (n > calendar.get(Calendar.YEAR))//年跨越
                startTime = String.format(Locale.CHINA, "%d-01-01 00:00", calendar.get(Calendar.YEAR));
            else
                startTime = String.format(Locale.CHINA, "%d-%s-%s %s:%s", calendar.get(Calendar.YEAR), format(calendar
                        .get(Calendar.MONTH) + 1), format(calendar.get(Calendar.DAY_OF_MONTH)), format(calendar.get
                        (Calendar.HOUR_OF_DAY)), format(calendar.get(Calendar.MINUTE)));
        } else {
            // Converts the dash form from getBundle into the display form; if either parse fails,
            // both bounds fall back to the current minute, so start equals end.
            try {
                this.endTime = DateFormatUtils.format(DateFormatUtils.parse(this.endTime, "yyyy-MM-dd-HH-mm"),
                        "yyyy-MM-dd HH:mm");
                this.startTime = DateFormatUtils.format(DateFormatUtils.parse(startTime, "yyyy-MM-dd-HH-mm"),
                        "yyyy-MM-dd HH:mm");
            } catch (ParseException e) {
                endTime = String.format(Locale.CHINA, "%d-%s-%s %s:%s", calendar.get(Calendar.YEAR), format(calendar
                        .get(Calendar.MONTH) + 1), format(calendar.get(Calendar.DAY_OF_MONTH)), format(calendar.get
                        (Calendar.HOUR_OF_DAY)), format(calendar.get(Calendar.MINUTE)));
                startTime = String.format(Locale.CHINA, "%d-%s-%s %s:%s", calendar.get(Calendar.YEAR), format(calendar
                        .get(Calendar.MONTH) + 1), format(calendar.get(Calendar.DAY_OF_MONTH)), format(calendar.get
                        (Calendar.HOUR_OF_DAY)), format(calendar.get(Calendar.MINUTE)));
            }
        }
        // The selector's lower limit is January 1 of the calendar's year, and in the default
        // branch the calendar has already been moved back a week; its upper limit is the initial
        // end time.
        timeSelector = new TimeSelector(activity, resultHandler, String.format(Locale.CHINA, "%d-01-01 00:00",
                calendar.get(Calendar.YEAR)), endTime);
        historyRecordSearchHappenTime.setText(startTime);
        historyRecordSearchEndingTime.setText(endTime);
        // The labels get the display form first, then the stored values switch to the comparable
        // dash form used by resultHandler and the search button.
        startTime = startTime.replace(" ", "-").replace(":", "-");
        endTime = endTime.replace(" ", "-").replace(":", "-");

    }

    /**
     * Zero-pads to two digits, so 7 becomes "07" while 12 stays "12".
     */
    private String format(int i) {
        String n = String.format(Locale.CHINA, "%d", i);
        if (n.length() < 2)
            return String.format("0%s", n);
        return n;
    }

    /**
     * The tag passed to show comes back in resultHandler and decides which bound gets updated.
     */
    private void datePicker(boolean isStart) {
        if (isStart)
            timeSelector.show(START_TAG, startTime);
        else
            timeSelector.show(END_TAG, endTime);
    }

    private TimeSelector.ResultHandler resultHandler = new TimeSelector.ResultHandler() {
        @Override
        public void handle(String tag, String time) {
            switch (tag) {
                case START_TAG:
                    String begin = time.replace(" ", "-").replace(":", "-");
                    // The comparison is strict, so picking a start equal to the current end is
                    // rejected with a toast and the old value stays.
                    if (begin.compareTo(endTime) < 0) {//开始小于结束
                        startTime = begin;
                        historyRecordSearchHappenTime.setText(time);
                    } else {
                        toast(R.string.time_choose_error);
                    }
                    break;
                case END_TAG:
                    String end = time.replace(" ", "-").replace(":", "-");
                    // Same rule from the other side: the new end must be strictly later than the
                    // stored start.
                    if (startTime.compareTo(end) < 0) {//开始小于结束
                        endTime = end;
                        historyRecordSearchEndingTime.setText(time);
                    } else {
                        toast(R.string.time_choose_error);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_record_can_search_time:
                historyRecordSearchTimeCb.setChecked(!historyRecordSearchTimeCb.isChecked());
                break;
            case R.id.history_record_can_search_type:
                historyRecordSearchType.setChecked(!historyRecordSearchType.isChecked());
                break;
            case R.id.history_record_search_happen_time:
                // Tapping a time label switches time mode on first, through the listener, so the
                // picked window is actually used.
                if (!this.searchTime) {
                    historyRecordSearchTimeCb.setChecked(true);
                }
                datePicker(true);
                break;
            case R.id.history_record_search_ending_time:
                if (!this.searchTime) {
                    historyRecordSearchTimeCb.setChecked(true);
                }
                datePicker(false);
                break;
            case R.id.history_record_search_fire:
                historyRecordSearchFireCb.setChecked(!historyRecordSearchFireCb.isChecked());
                break;
            case R.id.history_record_search_fault:
                historyRecordSearchFaultCb.setChecked(!historyRecordSearchFaultCb.isChecked());
                break;
            case R.id.history_record_search_others:
                historyRecordSearchOthersCb.setChecked(!historyRecordSearchOthersCb.isChecked());
                break;
            case R.id.history_record_search_begin_search:
                Intent intent = new Intent();
                intent.putExtra("searchTime", searchTime);
                if (searchTime) {//时间查询
                    // Both dash-form strings are parsed back to dates; if either result is empty,
                    // no time extras are added although searchTime stays true.
                    Date startDate = DateUtil.parse(startTime, "yyyy-MM-dd-HH-mm");
                    Date endDate = DateUtil.parse(endTime, "yyyy-MM-dd-HH-mm");
                    if (Const.notEmpty(startDate) && Const.notEmpty(endDate)) {
                        intent.putExtra("startTime", startDate.getTime());
                        intent.putExtra("endTime", endDate.getTime());
                    }
                }
                // "0" 表示不按类型筛选
                if (!searchType || (searchFire && searchFault && searchOthers)) {
                    logType = "0";
                } else {
                    logType = "";
                    // Codes are appended with a trailing comma; for example fire plus fault gives
                    // "1,2,", which the trim below turns into "1,2", and the others box adds a
                    // fixed list of codes.
                    if (searchFire) {
                        logType += "1,";
                    }
                    if (searchFault) {
                        logType += "2,";
                    }
                    if (searchOthers) {
                        logType += "3,4,5,6,7,8,9,10,91,92,99,";
                    }
                    // With the parent checked but no child checked the string stays empty, and it
                    // becomes "0", meaning no type filter.
                    int length = logType.length();
                    if (length < 1) {
                        logType = "0";
                    } else {
                        logType = logType.substring(0, length - 1);
                    }
                }
                intent.putExtra("logTypes", logType);
                intent.putExtra("searchTime", searchTime);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.base_back:
                // Leaving through the back button returns RESULT_CANCELED and no extras, so the
                // caller keeps its previous filter.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.base_right_text:
                // Reset only unchecks the two top-level boxes; the listener cascades this to the
                // child boxes, the flags and the label colours, but the chosen times are kept.
                historyRecordSearchType.setChecked(false);
                historyRecordSearchTimeCb.setChecked(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is handled the same way as the title-bar back button, finishing
        // with RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
