package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;

/**
 * 隐患快照
 */
public class HiddenRiskSnapshotActivity extends BaseNetActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.hidden_risk_snapshot);
    }

    /**
     * 获取布局id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_hidden_risk_snapshot;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void findViews() {

    }

    /**
     * 从上一个界面获取数据
     *
     * @param bundle 数据包
     */
    @Override
    protected void getBundle(Bundle bundle) {

    }

    /**
     * 初始化控件和绑定事件
     */
    @Override
    protected void formatViews() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void formatData() {

    }

    /**
     * 请求成功
     *
     * @param url 请求地址
     * @param t   实体类对象
     */
    @Override
    protected void success(String url, BaseBean t) {

    }

    /**
     * 请求失败
     *
     * @param url    请求地址
     * @param reason 请求失败原因
     */
    @Override
    protected void error(String url, String reason) {

    }

    /**
     * 组件点击事件
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {

    }
}
