// Stand-in for the MPAndroidChart library (not served by any registry): what both axes have: range, labels, grid and axis line.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private DashPathEffect gridDashPathEffect;
    private boolean drawLimitLinesBehindData;
    private int labelCount = 6;
    private boolean customMinimum, customMaximum;
    private float axisMinimum, axisMaximum;
    private float spaceMin, spaceMax;

    public void setValueFormatter(IAxisValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    /** The stand-in has no limit lines, so there are none to remove. */
    public void removeAllLimitLines() {
    }

    /** Kept; the stand-in has no limit lines to draw behind or before the data. */
    public void setDrawLimitLinesBehindData(boolean drawLimitLinesBehindData) {
        this.drawLimitLinesBehindData = drawLimitLinesBehindData;
    }

    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Extra room below the data's minimum when no minimum is set. */
    public void setSpaceMin(float spaceMin) {
        this.spaceMin = spaceMin;
    }

    /** Extra room above the data's maximum when no maximum is set. */
    public void setSpaceMax(float spaceMax) {
        this.spaceMax = spaceMax;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** {min, max} of the axis for data from dataMin to dataMax. */
    public float[] getRange(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin - spaceMin;
        float max = customMaximum ? axisMaximum : dataMax + spaceMax;
        if (max <= min) max = min + 1;
        return new float[]{min, max};
    }
}
