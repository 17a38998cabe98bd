// Stand-in for the MPAndroidChart library (not served by any registry): turns an axis position into its label text. As the
// project calls it, it also gets the index of the label on its axis.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis, int i);
}
