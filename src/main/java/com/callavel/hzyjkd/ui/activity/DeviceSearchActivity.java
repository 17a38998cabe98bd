/*
 * Lets the user choose device search filters, a time range and an installation description, and
 * returns them to the caller as result extras. Incoming bundle values seed the two flags and the
 * range. Otherwise the range defaults to the last week, clipped to the start of the current year.
 * startTime and endTime are kept in a fixed-width dash form so plain string comparison orders
 * them, while the TextViews show the spaced form that TimeSelector returns. The checkbox, focus
 * and click listeners all update the shared searchTime and searchDescription flags, and the search
 * button reads them to build the result.
 */
package com.callavel.hzyjkd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.activity.BaseLayoutActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.DateFormatUtils;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;
import com.callavel.hzyjkd.widget.BswEditText;
import com.callavel.hzyjkd.widget.timeselector.TimeSelector;
import com.callavel.hzyjkd.widget.timeselector.Utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeviceSearchActivity extends BaseLayoutActivity {
    private CheckBox deviceSearchTimeCb;
    private CheckBox deviceSearchInstallationCb;
    private TextView deviceSearchHappenTime;
    private TextView deviceSearchEndingTime;
    private BswEditText deviceSearchInstallationEt;

    /**
     * Tags passed to TimeSelector.show and handed back to resultHandler, telling it which bound a
     * chosen time belongs to.
     */
    private final String START_TAG = "start_Tag";
    private final String END_TAG = "end_Tag";

    /**
     * After initTimer both hold "yyyy-MM-dd-HH-mm". Every component is zero-padded, so compareTo
     * on these strings follows time order.
     */
    private String startTime;
    private String endTime;

    /**
     * Filter switches: seeded from the bundle, then kept in step with the two checkboxes, and read
     * by the search button.
     */
    private boolean searchTime = false;
    private boolean searchDescription = false;

    private String description;

    private TimeSelector timeSelector;
    private BswAlertDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_search;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            searchTime = bundle.getBoolean("searchTime", false);
            searchDescription = bundle.getBoolean("searchDescription", false);
            if (searchDescription) description = bundle.getString("description", "");
            if (searchTime) {
                // A missing start or end key reads as 0 and so formats to the epoch. The dash
                // pattern matches what initTimer and the search button parse.
                startTime = DateUtil.format(bundle.getLong("startTime"), "yyyy-MM-dd-HH-mm");
                endTime = DateUtil.format(bundle.getLong("endTime"), "yyyy-MM-dd-HH-mm");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.search);
        setBaseRightText(R.string.reset);
        // initTimer reads the bundle flags and writes into the time views, so it has to follow
        // super.onCreate.
        initTimer();
    }

    private void initTimer() {
        Calendar calendar = Calendar.getInstance();
        if (searchTime) {
            // Bundle times are turned into the spaced display pattern here; the dashes are put
            // back at the end of the method.
            endTime = DateFormatUtils.format(endTime, "yyyy-MM-dd HH:mm");
            startTime = DateFormatUtils.format(startTime, "yyyy-MM-dd HH:mm");
        } else {
            endTime = String.format(Locale.CHINA, "%d-%s-%s %s:%s", calendar.get(Calendar.YEAR), format(calendar.get(Calendar.MONTH) + 1), format(calendar.get(Calendar.DAY_OF_MONTH)), format(calendar.get(Calendar.HOUR_OF_DAY)), format(calendar.get(Calendar.MINUTE)));
            int year = calendar.get(Calendar.YEAR);
            // Steps back one week from now. If that lands in the previous year, the start is
            // clipped to 01-01 00:00 of the current year instead.
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
            if (year > calendar.get(Calendar.YEAR))
                startTime = String.format(Locale.CHINA, "%d-01-01 00:00", year);
            else
                startTime = String.format(Locale.CHINA, "%d-%s-%s %s:%s", calendar.get(Calendar.YEAR), format(calendar.get(Calendar.MONTH) + 1), format(calendar.get(Calendar.DAY_OF_MONTH)), format(calendar.get(Calendar.HOUR_OF_DAY)), format(calendar.get(Calendar.MINUTE)));
        }
        // The lower bound uses calendar's year, which is the previous year only when the default
        // week crossed a year boundary. endTime is the second range argument.
        timeSelector = new TimeSelector(activity, resultHandler, String.format(Locale.CHINA, "%d-01-01 00:00", calendar.get(Calendar.YEAR)), endTime);

        deviceSearchHappenTime.setText(startTime);
        deviceSearchEndingTime.setText(endTime);

        // The conversion to dash form happens only after display, e.g. "yyyy-MM-dd HH:mm" becomes
        // "yyyy-MM-dd-HH-mm", so stored values compare and parse in one format.
        startTime = startTime.replace(" ", "-").replace(":", "-");
        endTime = endTime.replace(" ", "-").replace(":", "-");
    }

    /**
     * Zero-pads single-digit values, e.g. 7 gives "07" and 12 stays "12". This fixed width is what
     * lets resultHandler compare times as strings.
     */
    private String format(int integer) {
        String s = String.format(Locale.CHINA, "%d", integer);
        if (s.length() < 2)
            s = String.format("0%s", s);
        return s;
    }

    /**
     * Opens the selector at the field's current value, tagged so resultHandler knows which bound
     * to update.
     */
    private void datePicker(boolean isHappens) {
        if (isHappens) {
            timeSelector.show(START_TAG, startTime);
        } else {
            timeSelector.show(END_TAG, endTime);
        }
    }

    @Override
    protected void findViews() {
        deviceSearchTimeCb = getView(R.id.device_search_time_cb);
        deviceSearchInstallationCb = getView(R.id.device_search_installation_cb);
        deviceSearchHappenTime = getView(R.id.device_search_happen_time);
        deviceSearchEndingTime = getView(R.id.device_search_ending_time);
        deviceSearchInstallationEt = getView(R.id.device_search_installation_Et);
    }

    @Override
    protected void formatViews() {
        deviceSearchTimeCb.setOnCheckedChangeListener(onCheckedChangeListener);
        deviceSearchInstallationCb.setOnCheckedChangeListener(onCheckedChangeListener);
        // Both time fields start gray while the time filter is off.
        deviceSearchHappenTime.setTextColor(getResources().getColor(searchTime ? R.color.text_color : R.color.gray));
        deviceSearchEndingTime.setTextColor(getResources().getColor(searchTime ? R.color.text_color : R.color.gray));
        if (searchDescription) {
            deviceSearchInstallationEt.setText(description);
        }
        deviceSearchInstallationEt.setOnFocusChangeListener(onFocusChangeListener);
        setOnClickListener(R.id.device_can_search_time, R.id.device_can_search_installation, R.id.device_search_begin_search, R.id.device_search_happen_time, R.id.device_search_ending_time);
    }

    @Override
    protected void formatData() {

    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.device_search_time_cb:
                    searchTime = b;
                    // Toggling the time filter recolors both time fields to show whether they take
                    // part in the search.
                    deviceSearchHappenTime.setTextColor(getResources().getColor(b ? R.color.text_color : R.color.gray));
                    deviceSearchEndingTime.setTextColor(getResources().getColor(b ? R.color.text_color : R.color.gray));
                    break;
                case R.id.device_search_installation_cb:
                    searchDescription = b;
                    break;
            }
        }
    };

    private void showAlertDialog(int resId) {
        mDialog = BswAlertDialogFactory
                .getBswAlertDialog(activity, "alert_tag", onDialogClickListener)
                .onlyMakeSure()
                .setTitle(resId).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_can_search_time:
                deviceSearchTimeCb.setChecked(!deviceSearchTimeCb.isChecked());
                break;
            case R.id.device_search_happen_time:
                // Tapping a time field switches the time filter on first, which also recolors the
                // fields through onCheckedChangeListener.
                if (!searchTime) deviceSearchTimeCb.setChecked(true);
                datePicker(true);
                break;
            case R.id.device_search_ending_time:
                if (!searchTime) deviceSearchTimeCb.setChecked(true);
                datePicker(false);
                break;
            case R.id.device_can_search_installation:
                deviceSearchInstallationCb.setChecked(!deviceSearchInstallationCb.isChecked());
                break;
            case R.id.device_search_begin_search:
                Intent intent = new Intent();
                // If the description filter is on but the text is empty, the search stops with an
                // alert and returns no result.
                if (searchDescription) {
                    String text = TxtUtils.getText(deviceSearchInstallationEt);
                    if (TextUtils.isEmpty(text)) {
                        showAlertDialog(R.string.installation_is_empty);
                        return;
                    } else {
                        intent.putExtra("description", text);
                    }
                }
                intent.putExtra("searchTime", searchTime);
                if (searchTime) {
                    Date startDate = DateUtil.parse(startTime, "yyyy-MM-dd-HH-mm");
                    Date endDate = DateUtil.parse(endTime, "yyyy-MM-dd-HH-mm");
                    // If either time fails to parse, the range extras are left out while
                    // searchTime stays true in the result.
                    if (Const.notEmpty(startDate) && Const.notEmpty(endDate)) {
                        intent.putExtra("startTime", startDate.getTime());
                        intent.putExtra("endTime", endDate.getTime());
                    }
                }
                intent.putExtra("searchTime", searchTime);
                intent.putExtra("searchDescription", searchDescription);

                // The caller gets RESULT_OK with both flags, plus the description and the range as
                // epoch milliseconds when those filters are on.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focusing the description field turns its filter on, so typed text is used without
            // the user ticking the box.
            if (hasFocus && !searchDescription) {
                deviceSearchInstallationCb.setChecked(true);
            }
        }
    };

    private TimeSelector.ResultHandler resultHandler = new TimeSelector.ResultHandler() {
        @Override
        public void handle(String tag, String time) {
            switch (tag) {
                case START_TAG:
                    String start = time.replace(" ", "-").replace(":", "-");
                    // A new start is kept only when it is strictly earlier than the current end.
                    // An equal or later time shows an error toast and leaves both the field and
                    // startTime unchanged.
                    if (start.compareTo(endTime) < 0) {
                        startTime = start;
                        deviceSearchHappenTime.setText(time);
                    } else {
                        toast(R.string.time_choose_error);
                    }
                    break;
                case END_TAG:
                    String end = time.replace(" ", "-").replace(":", "-");
                    // The same rule applies to the end: it must be strictly later than the start.
                    if (startTime.compareTo(end) < 0) {
                        endTime = end;
                        deviceSearchEndingTime.setText(time);
                    } else {
                        toast(R.string.time_choose_error);
                    }
                    break;
            }
        }
    };

    private OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View view) {

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses a shown alert when the screen is stopped without finishing.
        if (null != mDialog && !isFinishing()) {
            mDialog.dismiss();
        }
    }
}
