// Stand-in for the MPAndroidChart library (not served by any registry): the x axis (drawn at the bottom).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private boolean avoidFirstLastClipping;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** Kept; the stand-in always keeps the outer labels inside the chart. */
    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        this.avoidFirstLastClipping = avoidFirstLastClipping;
    }

    public enum XAxisPosition {
        BOTTOM
    }
}
