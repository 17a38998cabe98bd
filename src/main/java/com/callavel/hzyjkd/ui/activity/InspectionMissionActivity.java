/*
 * Shows the inspection mission screen with its layout and title; every view, bundle, click and
 * network callback is empty, so it sends no request and reacts to no input.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;

public class InspectionMissionActivity extends BaseNetActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_inspection_mission;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.inspection_mission);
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
    protected void getBundle(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * No request is made here, so neither result callback has any work to do.
     */
    @Override
    protected void success(String url, BaseBean baseBean) {

    }

    @Override
    protected void error(String url, String message) {

    }
}
