/*
 * Loads one project's details with a GET request and fills six labels with them. The project id
 * comes from the bundle and is the only parameter, and recall repeats the request. On success,
 * each label is a string resource template formatted with one field passed through
 * TxtUtils.getText; on failure, only a toast is shown.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.ProjectInfoBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectInfoBean;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.util.HashMap;

public class ProjectInfoActivity extends BaseNetActivity {

    /**
     * Set from the bundle and sent as projectGuid.
     */
    private String projectId;
    private TextView projectName;
    private TextView projectRegion;
    private TextView projectAddress;
    private TextView projectPhone;
    private TextView projectManager;
    private TextView projectManagerPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.project_info);
        getProjectInfo();
    }

    @Override
    protected void formatViews() {

    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void recall(String reCallPath) {
        // Re-issues the same request with the stored project id.
        super.recall(reCallPath);
        getProjectInfo();
    }

    @Override
    public void onClick(View v) {

    }

    private void getProjectInfo() {
        params = new HashMap<>();
        // params is replaced on each call, so projectGuid is the only key sent.
        params.put("projectGuid", projectId);
        get("project/getProjectInfo", GetProjectInfoBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            projectId = bundle.getString("projectId");
        }
    }

    @Override
    protected void findViews() {
        projectName = getView(R.id.project_name);
        projectRegion = getView(R.id.project_region);
        projectAddress = getView(R.id.project_address);
        projectPhone = getView(R.id.project_phone);
        projectManager = getView(R.id.project_manager);
        projectManagerPhone = getView(R.id.project_manager_phone);
    }

    @Override
    protected void success(String url, BaseBean baseBean) {
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "project/getProjectInfo":
                    ProjectInfoBean projectInfoBean = ((GetProjectInfoBean) baseBean).getData();
                    // Each row formats one string resource with one field: project name, district,
                    // address, phone, manager and manager phone.
                    projectName.setText(String.format(TxtUtils.getText(context, R.string.project_name_span), TxtUtils.getText(projectInfoBean.getProjectName())));
                    projectRegion.setText(String.format(TxtUtils.getText(context, R.string.region_span), TxtUtils.getText(projectInfoBean.getDistrictName())));
                    projectAddress.setText(String.format(TxtUtils.getText(context, R.string.project_address_span), TxtUtils.getText(projectInfoBean.getProjectAddress())));
                    projectPhone.setText(String.format(TxtUtils.getText(context, R.string.project_phone_span), TxtUtils.getText(projectInfoBean.getPhone())));
                    projectManager.setText(String.format(TxtUtils.getText(context, R.string.project_manager_span), TxtUtils.getText(projectInfoBean.getManagerName())));
                    projectManagerPhone.setText(String.format(TxtUtils.getText(context, R.string.project_manager_phone_span), TxtUtils.getText(projectInfoBean.getManagerPhone())));
                    break;
            }
        } else {
            // On a failed result the labels are left unchanged and the server's message is
            // toasted.
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    protected void error(String url, String message) {
        toast(message);
    }
}
