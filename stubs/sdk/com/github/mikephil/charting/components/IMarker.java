// Stand-in for the MPAndroidChart library (not served by any registry): what a chart draws at the selected value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    /** Where the marker's top left corner goes, relative to the selected point. */
    MPPointF getOffset();

    /** Called when a value is selected, before the marker is drawn for it. */
    void refreshContent(Entry e, Highlight highlight);

    /** Draws the marker for the point (posX, posY) of the chart. */
    void draw(Canvas canvas, float posX, float posY);
}
