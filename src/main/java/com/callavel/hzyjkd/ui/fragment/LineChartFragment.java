/*
 * Plots one month of per-day counts as a single MPAndroidChart line, either fire counts in red or
 * fault counts in orange, depending on lineChartType. Rows arrive through
 * setMonthStatisticBeanList, and formatData also tries to draw, so the chart appears whichever of
 * the two finds both views and rows ready. initChart sets up the touch rules, the marker, both
 * axes and their label formatters, then calls setData, which turns list index i into the x value
 * and the chosen count into the y value. The same type check picks the string resources, colours
 * and drawables everywhere.
 */
package com.callavel.hzyjkd.ui.fragment;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.fragment.BaseNetFragment;
import com.callavel.hzyjkd.bean.baseBean.MonthStatisticBean;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.LineChartConst;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.MyMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 火警与故障统计折线图
 */

public class LineChartFragment extends BaseNetFragment {

    /**
     * Stays null until findViews binds it, so the setter must not draw before then.
     */
    private LineChart lineChart;
    private TextView lineChartTv;

    /**
     * Source rows for the chart, one per day. List index i becomes the x value i. initChart skips
     * all setup while it has no rows.
     */
    private List<MonthStatisticBean> monthStatisticBeanList;

    /**
     * LineChartConst.FIRE selects fire counts with red styling. Any other value selects fault
     * counts with orange styling.
     */
    private int lineChartType;

    public List<MonthStatisticBean> getMonthStatisticBeanList() {
        return monthStatisticBeanList;
    }

    /**
     * Stores the list and, once the chart exists and the fragment is still added, plots it again,
     * since entries are built in setData. lineChart stays null until findViews has run, hence the
     * check.
     */
    public void setMonthStatisticBeanList(List<MonthStatisticBean> monthStatisticBeanList) {
        this.monthStatisticBeanList = monthStatisticBeanList;
        if (Const.notEmpty(lineChart) && isAdded())
            initChart();
    }

    public static LineChartFragment newInstance(String projectId, int lineChartType) {
        LineChartFragment lineChartFragment = new LineChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putInt("lineChartType", lineChartType);
        lineChartFragment.setArguments(bundle);
        return lineChartFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_line_chart;
    }

    @Override
    protected void findViews() {
        lineChart = getView(R.id.line_chart);
        lineChartTv = getView(R.id.line_chart_tv);
    }

    @Override
    protected void formatViews() {
        // The header string takes the current month as its argument. Calendar.MONTH counts from
        // zero, so March gives 2 and the text shows 3.
        lineChartTv.setText(String.format(Locale.CHINA,
                TxtUtils.getText(context, lineChartType == LineChartConst.FIRE ?
                        R.string.fire_alert_chart_description : R.string.fault_chart_description), Calendar.getInstance().get(Calendar.MONTH) + 1));
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // Only the chart type is read back. With no arguments, lineChartType stays 0 and the type
        // checks below decide fire or fault against that value.
        if (Const.notEmpty(bundle)) {
            lineChartType = bundle.getInt("lineChartType");
        }
    }

    @Override
    protected void formatData() {
        // If rows have not arrived yet, initChart returns at once and the setter draws the chart
        // later.
        initChart();
    }

    private void initChart() {
        if (Const.judgeListNull(monthStatisticBeanList) == 0)
            return;

        lineChart.setOnChartValueSelectedListener(new ChartValueSelectedListener());

        lineChart.setDrawGridBackground(false);
        // This colour does not show, because the grid background is turned off on the line above.
        lineChart.setGridBackgroundColor(Color.GRAY);
        setDescription(false);
        //是否可以触摸
        lineChart.setTouchEnabled(true);
        //是否可以拖动
        lineChart.setDragEnabled(true);
        //是否可以缩放
        lineChart.setScaleEnabled(false);
        // setScaleEnabled(false) turns off zoom on both axes, and this line then turns horizontal
        // zoom back on. In the reverse order, x zoom would end up off as well.
        lineChart.setScaleXEnabled(true);

        MyMarkerView mv = new MyMarkerView(context, R.layout.dialog_chart_marker);
        // The marker bubble is tinted to match the series colour.
        getView(mv, R.id.bg_chart_marker).setBackgroundResource(lineChartType == LineChartConst.FIRE ?
                R.drawable.corner_red_4_solid : R.drawable.corner_orange_4_solid);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setEnabled(true);
        //x轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //x轴的小格是否显示
        xAxis.setDrawGridLines(true);
        //x坐标轴的文字是否显示
        xAxis.setDrawLabels(true);
        //x坐标轴是否显示
        xAxis.setDrawAxisLine(true);
        //x坐标轴的虚线
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        //x坐标轴文字大小
        xAxis.setTextSize(10f);
        // The axis runs from 0 to size, one step past the last entry at size - 1. With 30 rows,
        // points sit at 0..29 and the axis ends at 30, plus the extra space set here.
        xAxis.setSpaceMax(10f);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(monthStatisticBeanList.size());
        xAxis.setTextColor(getResources().getColor(lineChartType == LineChartConst.FIRE ?
                R.color.red : R.color.orange));

        xAxis.setAvoidFirstLastClipping(false);
        // Caps the x labels at seven. For example, 5 rows give 5 labels and 31 rows give 7.
        xAxis.setLabelCount(monthStatisticBeanList.size() <= 7 ? monthStatisticBeanList.size() : 7);

        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis, int i) {
                // Labels fall on fractional x values, so each value is rounded and checked. For
                // example, 4.0 shows row 4's day, 4.5 rounds to 4 but is not equal to 4 and so
                // shows nothing, and 30 with 30 rows is past the end and also shows nothing.
                int position = (int) Math.rint(value);
                if (position >= monthStatisticBeanList.size())
                    return "";
                if (position == value) {
                    return String.format(TxtUtils.getText(context, R.string.num_of_day), monthStatisticBeanList.get(position).getDay());
                } else {
                    return "";
                }
            }
        });

        YAxis yAxis = lineChart.getAxisLeft();

        // initChart can run again on the same chart each time new rows are set, so old limit lines
        // are cleared first.
        yAxis.removeAllLimitLines();

        yAxis.setAxisMinimum(0f);
        // num ends as the largest count of the selected type. The axis top is never below 10: a
        // largest count of 4 gives a top of 10, and 23 gives 23.
        int num = 0;
        for (MonthStatisticBean bean : monthStatisticBeanList) {
            int tmp = lineChartType == LineChartConst.FIRE ? bean.getFireCount() : bean.getFaultCount();
            if (num < tmp)
                num = tmp;
        }
        yAxis.setAxisMaximum(num < 10 ? 10 : num);
        yAxis.setSpaceMin(1f);
        yAxis.setLabelCount(10);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axisBase, int i) {
                // Each y label is rounded to the nearest whole number before it goes into the
                // count string.
                return String.format(TxtUtils.getText(context, R.string.num_of_state), (int) Math.rint(value));
            }
        });
        yAxis.enableGridDashedLine(10f, 10f, 0f);
        yAxis.setDrawZeroLine(true);
        yAxis.setDrawLimitLinesBehindData(true);

        lineChart.getAxisRight().setEnabled(false);

        // setData runs after the axes are configured. The one-second x animation plays again on
        // every redraw.
        setData();
        lineChart.animateX(1000);

        Legend l = lineChart.getLegend();
        l.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Applies colour, size and offsets to the chart description, but shows it only when available
     * is true. initChart passes false, so the description stays hidden.
     */
    private void setDescription(boolean available) {
        Description description = lineChart.getDescription();
        description.setEnabled(available);
        description.setText("我是个描述");
        description.setTextColor(getResources().getColor(lineChartType == LineChartConst.FIRE ?
                R.color.red : R.color.orange));
        description.setTextSize(15f);
        description.setXOffset(100f);
        description.setYOffset(150f);

    }

    /**
     * On the first call this builds and styles a new data set. On later calls it swaps only the
     * entries of data set 0, keeping the label and style from the first call. notifyDataChanged
     * recalculates the data bounds, and notifyDataSetChanged refreshes the chart.
     */
    private void setData() {
        ArrayList<Entry> values = new ArrayList<Entry>();

        // Entry x is the list index, not the day number; the x formatter maps the index back to
        // getDay().
        for (int i = 0; i < Const.judgeListNull(monthStatisticBeanList); i++) {
            values.add(new Entry(i, lineChartType == LineChartConst.FIRE ?
                    monthStatisticBeanList.get(i).getFireCount() : monthStatisticBeanList.get(i).getFaultCount()));
        }

        LineDataSet set1;
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, TxtUtils.getText(context,
                    lineChartType == LineChartConst.FIRE ?
                            R.string.fire : R.string.fault));
            set1.setDrawIcons(false);

            set1.enableDashedLine(10f, 5f, 0f);
            set1.enableDashedHighlightLine(10f, 5f, 0f);
            set1.setColor(getResources().getColor(
                    lineChartType == LineChartConst.FIRE ? R.color.red : R.color.orange));
            set1.setCircleColor(getResources().getColor(
                    lineChartType == LineChartConst.FIRE ? R.color.red : R.color.orange));

            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(false);
            // A text size of 0 keeps the value numbers from being drawn beside the points.
            set1.setValueTextSize(0f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);

            // Devices on API 18 and above get the fading fill drawable. Older ones get a solid
            // fill in the series colour.
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(context,
                        lineChartType == LineChartConst.FIRE ? R.drawable.fade_red : R.drawable.fade_orange);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(getResources().getColor(
                        lineChartType == LineChartConst.FIRE ? R.color.red : R.color.orange));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Makes no network request, so the success and error callbacks have nothing to handle.
     */
    @Override
    public void success(String url, BaseBean baseBean) {

    }

    @Override
    public void error(String url, String message) {

    }

    /**
     * Both callbacks are empty. Tapping a point shows feedback only through the marker set in
     * initChart.
     */
    class ChartValueSelectedListener implements OnChartValueSelectedListener {

        @Override
        public void onValueSelected(Entry e, Highlight h) {

        }

        @Override
        public void onNothingSelected() {

        }
    }
}
