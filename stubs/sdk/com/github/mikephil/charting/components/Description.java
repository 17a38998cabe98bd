// Stand-in for the MPAndroidChart library (not served by any registry): a text drawn in the chart's lower right corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";
    private float xOffset = 5f, yOffset = 5f;

    public void setText(String text) {
        this.text = text;
    }

    /** Distance (dp) of the text's right end from the chart's right edge. */
    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    /** Distance (dp) of the text's baseline from the chart's bottom edge. */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public String getText() {
        return text;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
