/*
 * Shows the emergency plan screen: it inflates its layout and sets the title, while every view,
 * data, network-result and click hook is left empty, so the screen loads nothing and reacts to no
 * input.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;

public class EmergencyPlanActivity extends BaseNetActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency_plan;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.emergency_plan);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void formatViews() {

    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void success(String tag, BaseBean baseBean) {

    }

    @Override
    protected void error(String tag, String msg) {

    }

    @Override
    public void onClick(View view) {

    }
}
