// Stand-in for the MPAndroidChart library (not served by any registry): the line chart view. It
// plots each data set as a polyline (with fill and circles) scaled to the axes' ranges, draws grid
// lines, axis lines, the labels that the axes' formatters give, the legend and the description,
// and on a touch selects the nearest value: the listener is told and the marker drawn there.
// It shows the whole range: drag and scale settings are kept but there is no panning or zooming.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends View {

    private static final int GRID_COLOR = Color.rgb(160, 160, 160);
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    private LineData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean touchEnabled = true, dragEnabled = true, scaleXEnabled = true, scaleYEnabled = true;
    private float phaseX = 1f;
    private Entry highlightedEntry;
    private Highlight highlight;

    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax, rightMin, rightMax;

    public LineChart(Context context) {
        super(context);
        density = getResources().getDisplayMetrics().density;
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        highlightedEntry = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /**
     * Only schedules a redraw, since the ranges are worked out again on every draw; the library's
     * version recalculates ranges and offsets and leaves the redraw to invalidate().
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    /** Reveals the entries from left to right over the given time. */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        // Selects on touch-down, where the library highlights on a single tap.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) select(event.getX(), event.getY());
        return true;
    }

    /** Selects the value nearest to the touch (by x, then by y); touching the selected one again unselects. */
    private void select(float touchX, float touchY) {
        prepare();
        Entry best = null;
        int bestSet = -1;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            for (Entry e : data.getDataSetByIndex(s).getValues()) {
                float dx = Math.abs(px(e.getX()) - touchX), dy = Math.abs(py(e.getY()) - touchY);
                if (dx < bestDx || (dx == bestDx && dy < bestDy)) {
                    best = e;
                    bestSet = s;
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        if (best == null) return;
        if (best == highlightedEntry) {
            highlightedEntry = null;
            highlight = null;
            if (listener != null) listener.onNothingSelected();
        } else {
            highlightedEntry = best;
            highlight = new Highlight(best.getX(), best.getY(), bestSet);
            // Marker content is refreshed only here, at selection; the library refreshes it before
            // each draw of the marker.
            if (marker != null) marker.refreshContent(best, highlight);
            if (listener != null) listener.onValueSelected(best, highlight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        prepare();
        if (drawGridBackground) {
            fillPaint(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        drawGridLines(canvas, xAxis, true);
        // Grid lines come from the x and left axes only; the library also draws the right axis's
        // grid lines and zero line when they are enabled.
        drawGridLines(canvas, axisLeft, false);
        if (axisLeft.isEnabled() && axisLeft.isDrawZeroLineEnabled() && yMin <= 0 && 0 <= yMax) {
            strokePaint(GRID_COLOR, density);
            canvas.drawLine(content.left, py(0), content.right, py(0), paint);
        }
        strokePaint(GRID_COLOR, density);
        // The x axis line and labels always sit at the bottom, unlike the library, whose x axis is
        // at the top by default.
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled())
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled())
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled())
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        drawLabels(canvas);
        for (int s = 0; s < data.getDataSetCount(); s++) drawDataSet(canvas, data.getDataSetByIndex(s));
        if (highlight != null) {
            float x = px(highlight.getX()), y = py(highlight.getY());
            strokePaint(HIGHLIGHT_COLOR, density);
            paint.setPathEffect(data.getDataSetByIndex(highlight.getDataSetIndex()).getDashPathEffectHighlight());
            // Only a vertical line in a fixed colour; the library draws vertical and horizontal
            // highlight lines in the data set's highlight colour.
            canvas.drawLine(x, content.top, x, content.bottom, paint);
            if (marker != null) marker.draw(canvas, x, y);
        }
        drawLegend(canvas);
        if (description.isEnabled()) {
            textPaint(description);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - description.getXOffset() * density,
                    getHeight() - description.getYOffset() * density, paint);
        }
    }

    /** Works out the axis ranges and the plot area (the view minus labels and legend). */
    private void prepare() {
        float[] r = xAxis.getRange(data.getXMin(), data.getXMax());
        xMin = r[0];
        xMax = r[1];
        r = axisLeft.getRange(data.getYMin(), data.getYMax());
        yMin = r[0];
        yMax = r[1];
        r = axisRight.getRange(data.getYMin(), data.getYMax());
        rightMin = r[0];
        rightMax = r[1];
        float pad = 4 * density;
        float left = pad, top = pad, right = getWidth() - pad, bottom = getHeight() - pad;
        if (legend.isEnabled()) bottom -= legend.getTextSize() * density + pad;
        if (showsLabels(xAxis)) bottom -= xAxis.getTextSize() * density + pad;
        if (showsLabels(axisLeft)) {
            left += maxLabelWidth(axisLeft, yMin, yMax) + pad;
            top += axisLeft.getTextSize() * density / 2;
        }
        if (showsLabels(axisRight)) {
            right -= maxLabelWidth(axisRight, rightMin, rightMax) + pad;
            top = Math.max(top, pad + axisRight.getTextSize() * density / 2);
        }
        content.set(left, top, right, bottom);
    }

    private float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float py(float y) {
        // Every data set is scaled by the left axis range, while the library plots each set
        // against the axis it depends on.
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private static boolean showsLabels(AxisBase axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    /** Value of label i of an axis: labelCount values spread evenly from min to max. */
    private static float labelValue(AxisBase axis, float min, float max, int i) {
        int n = axis.getLabelCount();
        // Labels are always exactly labelCount values spread evenly, as if the count were forced;
        // the library rounds the interval to a readable step.
        return n <= 1 ? min : min + i * (max - min) / (n - 1);
    }

    private static String labelText(AxisBase axis, float min, float max, int i) {
        float value = labelValue(axis, min, max, i);
        IAxisValueFormatter formatter = axis.getValueFormatter();
        if (formatter != null) return formatter.getFormattedValue(value, axis, i);
        float step = (max - min) / Math.max(1, axis.getLabelCount() - 1);
        // Falls back to zero or one decimal, where the library's default formatter takes as many
        // decimals as the label interval needs.
        return Utils.formatNumber(value, step >= 1 ? 0 : 1, false);
    }

    private float maxLabelWidth(AxisBase axis, float min, float max) {
        textPaint(axis);
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, paint.measureText(labelText(axis, min, max, i)));
        }
        return width;
    }

    private void drawGridLines(Canvas canvas, AxisBase axis, boolean vertical) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) return;
        strokePaint(GRID_COLOR, density / 2);
        paint.setPathEffect(axis.getGridDashPathEffect());
        for (int i = 0; i < axis.getLabelCount(); i++) {
            if (vertical) {
                float x = px(labelValue(axis, xMin, xMax, i));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            } else {
                float y = py(labelValue(axis, yMin, yMax, i));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        paint.setPathEffect(null);
    }

    private void drawLabels(Canvas canvas) {
        float pad = 4 * density;
        if (showsLabels(xAxis)) {
            textPaint(xAxis);
            paint.setTextAlign(Paint.Align.LEFT);
            float baseline = content.bottom + pad + xAxis.getTextSize() * density;
            for (int i = 0; i < xAxis.getLabelCount(); i++) {
                String text = labelText(xAxis, xMin, xMax, i);
                float w = paint.measureText(text);
                float x = Math.max(0, Math.min(px(labelValue(xAxis, xMin, xMax, i)) - w / 2, getWidth() - w));
                canvas.drawText(text, x, baseline, paint);
            }
        }
        if (showsLabels(axisLeft)) {
            textPaint(axisLeft);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < axisLeft.getLabelCount(); i++) {
                float y = py(labelValue(axisLeft, yMin, yMax, i)) + axisLeft.getTextSize() * density / 3;
                canvas.drawText(labelText(axisLeft, yMin, yMax, i), content.left - pad, y, paint);
            }
        }
        if (showsLabels(axisRight)) {
            textPaint(axisRight);
            paint.setTextAlign(Paint.Align.LEFT);
            for (int i = 0; i < axisRight.getLabelCount(); i++) {
                float value = labelValue(axisRight, rightMin, rightMax, i);
                float y = content.bottom - (value - rightMin) / (rightMax - rightMin) * content.height()
                        + axisRight.getTextSize() * density / 3;
                canvas.drawText(labelText(axisRight, rightMin, rightMax, i), content.right + pad, y, paint);
            }
        }
    }

    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        List<Entry> values = set.getValues();
        int count = (int) Math.ceil(values.size() * phaseX);
        if (count == 0) return;
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry e = values.get(i);
            if (i == 0) line.moveTo(px(e.getX()), py(e.getY()));
            else line.lineTo(px(e.getX()), py(e.getY()));
        }
        if (set.isDrawFilledEnabled() && count > 1) {
            Path fill = new Path(line);
            // The fill always reaches the bottom of the plot; the library's default fill line is
            // zero when a set has values on both sides of it.
            fill.lineTo(px(values.get(count - 1).getX()), content.bottom);
            fill.lineTo(px(values.get(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                fillPaint(set.getFillColor());
                // Fill alpha is fixed at 85, the library's default, instead of the data set's own
                // fill alpha.
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
        }
        strokePaint(set.getColor(), set.getLineWidth() * density);
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(line, paint);
        fillPaint(set.getCircleColor());
        // Each shown entry gets a solid circle; the library draws circles only while they are
        // enabled for the set, by default with a hole.
        for (int i = 0; i < count; i++) {
            Entry e = values.get(i);
            canvas.drawCircle(px(e.getX()), py(e.getY()), set.getCircleRadius() * density, paint);
        }
    }

    /** One line sample in the data set's colour and its label per data set, along the bottom. */
    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        float pad = 4 * density;
        float textSize = legend.getTextSize() * density;
        float baseline = getHeight() - pad;
        float centreY = baseline - textSize / 3;
        float x = pad;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            // The form is always a line sample; the library's default legend form is a square.
            float formWidth = set.getFormSize() * density;
            strokePaint(set.getColor(), set.getFormLineWidth() * density);
            paint.setPathEffect(set.getFormLineDashEffect());
            canvas.drawLine(x, centreY, x + formWidth, centreY, paint);
            x += formWidth + pad;
            textPaint(legend);
            paint.setTextAlign(Paint.Align.LEFT);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, baseline, paint);
            x += paint.measureText(label) + 3 * pad;
        }
    }

    private void fillPaint(int color) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void strokePaint(int color, float width) {
        fillPaint(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
    }

    private void textPaint(ComponentBase component) {
        fillPaint(component.getTextColor());
        paint.setTextSize(component.getTextSize() * density);
    }
}
