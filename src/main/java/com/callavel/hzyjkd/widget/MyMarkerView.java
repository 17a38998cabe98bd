/*
 * A chart marker that shows one line of text for the highlighted entry and sits centered just
 * above the touched point. For candle entries it shows the high value. For other entries it fills
 * a string resource with the current calendar month, the entry's x as an integer plus one, and its
 * y value. Numbers use no decimal places and thousands separators.
 */
package com.callavel.hzyjkd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Custom implementation of the MarkerView.
 * 自定义实现MarkView
 */
public class MyMarkerView extends MarkerView {

    private TextView tvContent;
    private Context context;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // this markerview only displays a textview
        tvContent = findViewById(R.id.tvContent);
        this.context = context;
    }

    public MyMarkerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    // callbacks every time the MarkerView is redrawn, can be used to update
    // the content (user-interface)每次MarkView刷新时回调，能够用来在UI上刷新界面
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Calendar.MONTH counts from zero, so the +1 gives 1 to 12. It is taken from today's date,
        // not from the entry.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText(String.format("%s", Utils.formatNumber(ce.getHigh(), 0, true)));
        } else {
            tvContent.setText(String.format(Locale.CHINA,
                    TxtUtils.getText(context, R.string.chart_marker_description),
                    month, (int) e.getX() + 1, Utils.formatNumber(e.getY(), 0, true)));
        }

        // The super call comes after setText so the marker is measured and laid out with the new
        // text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker up by its height and left by half its width. A 200x80 marker gets
        // (-100, -80), so its bottom center sits on the point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
