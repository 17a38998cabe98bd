/*
 * Shows an AlertDialog holding a DatePicker and a 24-hour TimePicker, limited to the range parsed
 * from the constructor's bounds. A bound that fails to parse is null and leaves that side open.
 * The first value shown comes from the selected text, or else the current time, clamped into the
 * range. On confirm, the pickers are read, clamped again and formatted before going to the
 * handler. The second clamp is needed because the pickers bound only the day, not the hour and
 * minute.
 */
package com.callavel.hzyjkd.widget.timeselector;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.widget.timeselector.Utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Dialog that picks a date and a time (to the minute) within [start, end], both given as
 * "yyyy-MM-dd HH:mm". The choice goes to the ResultHandler as "yyyy-MM-dd HH:mm", with the tag the
 * dialog was shown with.
 */
public class TimeSelector {

    /**
     * Used both for the bounds and for the result. The show() argument uses a different,
     * dash-separated pattern.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private Context context;
    private ResultHandler resultHandler;
    private Date startDate;
    private Date endDate;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.context = context;
        this.resultHandler = resultHandler;
        this.startDate = DateUtil.parse(startDate, FORMAT);
        this.endDate = DateUtil.parse(endDate, FORMAT);
    }

    /**
     * @param selected the time first shown, "yyyy-MM-dd-HH-mm"
     */
    @SuppressLint("InflateParams")
    public void show(final String tag, String selected) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_selector, null);
        final DatePicker datePicker = view.findViewById(R.id.time_selector_date);
        final TimePicker timePicker = view.findViewById(R.id.time_selector_time);
        timePicker.setIs24HourView(true);
        // The date picker limits whole days only. A time on the first or last day can still fall
        // outside [start, end], which clamp catches.
        if (endDate != null) {
            datePicker.setMaxDate(endDate.getTime());
        }
        if (startDate != null) {
            datePicker.setMinDate(startDate.getTime());
        }

        // The current time is the fallback when selected does not parse.
        Calendar calendar = Calendar.getInstance();
        Date selectedDate = DateUtil.parse(selected, "yyyy-MM-dd-HH-mm");
        if (selectedDate != null) {
            calendar.setTime(selectedDate);
        }
        clamp(calendar);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        new AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus commits a value still being typed into a picker's field
                        // before it is read.
                        datePicker.clearFocus();
                        timePicker.clearFocus();
                        Calendar chosen = Calendar.getInstance();
                        // DatePicker months are 0-based like Calendar's, so they are passed
                        // straight through. Seconds are set to 0 here.
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                        chosen.set(Calendar.MILLISECOND, 0);
                        // For example, picking the last day at an hour later than the end time
                        // yields the end time itself.
                        clamp(chosen);
                        resultHandler.handle(tag, DateUtil.format(chosen.getTimeInMillis(), FORMAT));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Start is checked before end, so if start lies after end, the end value wins.
     */
    private void clamp(Calendar calendar) {
        if (startDate != null && calendar.getTime().before(startDate)) {
            calendar.setTime(startDate);
        }
        if (endDate != null && calendar.getTime().after(endDate)) {
            calendar.setTime(endDate);
        }
    }

    public interface ResultHandler {
        void handle(String tag, String time);
    }
}
