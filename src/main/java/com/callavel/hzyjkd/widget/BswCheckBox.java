package com.callavel.hzyjkd.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

/**
 * Check box that a click on its surrounding row can toggle.
 */
public class BswCheckBox extends AppCompatCheckBox {

    public BswCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hasClicked() {
        setChecked(!isChecked());
    }
}
