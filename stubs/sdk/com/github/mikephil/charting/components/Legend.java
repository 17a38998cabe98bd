// Stand-in for the MPAndroidChart library (not served by any registry): the legend (one line sample and label per data set).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    private LegendForm form = LegendForm.LINE;

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public enum LegendForm {
        LINE
    }
}
