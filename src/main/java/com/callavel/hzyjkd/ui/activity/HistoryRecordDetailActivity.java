/*
 * Shows the details of one running-log record and, when the record names a place, checks whether
 * the user may handle it. onResume and qualifying push events fetch "running/getRunningLogInfo"
 * using the projectId and runningLogId taken from the bundle. A successful response fills the
 * views, stores placeId and, when placeId is non-empty, chains a "project/checkPermission"
 * request. If the returned permission list contains the expected code, the title bar's right text
 * is shown, and tapping it opens FireHandleActivity for the same record.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.RunningLogBean;
import com.callavel.hzyjkd.bean.getBean.GetPermissionListBean;
import com.callavel.hzyjkd.bean.getBean.GetRunningLogBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.FireHandleConst;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.util.HashMap;

public class HistoryRecordDetailActivity extends BaseNetActivity {
    private TextView recordDetailAlertTime, recordDetailAlertType, recordDetailAlertTypeDesc, recordDetailIInstallation, recordDetailSubordinateUnits, recordDetailPlaceRegion, recordDetailPlaceName, recordDetailDeviceName, recordDetailDeviceModel, recordDetailDeviceType, recordDetailControllerType, recordDetailProcessingState, recordDetailProcessingPersonnel, recordDetailProcessingTime, recordDetailProcessingResult;
    private ImageView recordDetailDeviceMap;
    /**
     * Both identifiers come from the bundle passed by the history list and are sent with every
     * request from this screen.
     */
    private String runningLogId;
    private String projectId;
    /**
     * Filled from the fetched record; a non-empty value is what triggers the permission check.
     */
    private String placeId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_history_record_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.record_detail);
    }

    @Override
    protected void formatViews() {
    }

    @Override
    protected void formatData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on resume requests the record again whenever the screen returns to the
        // foreground, for example after the handling screen closes.
        getRunningLogInfo();
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Push types at or below RESET refetch the record, which also reruns the permission check.
        if (pushType <= JPushEvent.RESET) {
            getRunningLogInfo();
        }
    }

    private void getRunningLogInfo() {
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("runningLogGuid", runningLogId);
        get("running/getRunningLogInfo", GetRunningLogBean.class, true, NetUtils.BUSINESS);
    }

    private void canHandleJudge() {
        params = new HashMap<>();
        // "all" would be sent for an empty placeId, but this method is only reached with a
        // non-empty one. The request shows no loading dialog.
        params.put("placeId", TextUtils.isEmpty(placeId) ? "all" : placeId);
        params.put("projectId", projectId);
        params.put("type", "P01");
        post("project/checkPermission", GetPermissionListBean.class, false, NetUtils.PERMISSION);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            runningLogId = bundle.getString("runningLogId");
            projectId = bundle.getString("projectId");
        }
    }

    @Override
    protected void findViews() {
        recordDetailIInstallation = getView(R.id.record_detail_installation);
        recordDetailAlertType = getView(R.id.record_detail_alert_type);
        recordDetailAlertTypeDesc = getView(R.id.record_detail_alert_type_desc);
        recordDetailAlertTime = getView(R.id.record_detail_alert_time);
        recordDetailProcessingState = getView(R.id.record_detail_processing_state);
        recordDetailProcessingPersonnel = getView(R.id.record_detail_processing_personnel);
        recordDetailProcessingTime = getView(R.id.record_detail_processing_time);
        recordDetailProcessingResult = getView(R.id.record_detail_processing_result);
        recordDetailDeviceType = getView(R.id.record_detail_device_type);
    }

    @Override
    protected void success(String url, BaseBean baseBean) {
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "running/getRunningLogInfo":
                    GetRunningLogBean getRunningLogBean = (GetRunningLogBean) baseBean;
                    RunningLogBean runningLogBean = getRunningLogBean.getData();
                    recordDetailIInstallation.setText(TxtUtils.getText(runningLogBean.getHappenAddress()));
                    recordDetailDeviceType.setText(TxtUtils.getText(runningLogBean.getDeviceTypeName()));
                    // Both alert labels take the color for the record's state group, matching the
                    // list row's detail line.
                    recordDetailAlertType.setTextColor(Const.getStateColor(context, runningLogBean.getLogStateGroupId()));
                    recordDetailAlertTypeDesc.setTextColor(Const.getStateColor(context, runningLogBean.getLogStateGroupId()));
                    recordDetailAlertType.setText(TxtUtils.getText(runningLogBean.getLogStateGroupName()));
                    recordDetailAlertTime.setText(TxtUtils.getText(runningLogBean.getHappenTime()));
                    // A handleStateId of 0 shows the untreated text; any other value shows the
                    // treated text.
                    recordDetailProcessingState.setText(TxtUtils.getText(context, runningLogBean.getHandleStateId() == 0 ? R.string.show_untreated : R.string.show_treated));
                    recordDetailProcessingPersonnel.setText(TxtUtils.getText(runningLogBean.getHandlePerson()));
                    recordDetailProcessingTime.setText(TxtUtils.getText(runningLogBean.getHandleTime()));
                    recordDetailProcessingResult.setText(TxtUtils.getText(runningLogBean.getHandleResult()));
                    placeId = runningLogBean.getPlaceGuid();
                    // Without a place, no permission request is made and the handle action never
                    // appears.
                    if (!TextUtils.isEmpty(placeId)) {
                        canHandleJudge();
                    }
                    break;
                case "project/checkPermission":
                    GetPermissionListBean getPermissionListBean = (GetPermissionListBean) baseBean;
                    // When the code is absent, nothing is changed, so a right text shown after an
                    // earlier check stays visible.
                    if (getPermissionListBean.getData().contains("13100001")) {
                        setBaseRightText(R.string.handle_now);
                    }
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    protected void error(String url, String error) {
        // Failures of either request only show a toast; the fields keep their last values.
        toast(error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_right_text:
                Bundle bundle = new Bundle();
                bundle.putString("runningLogId", runningLogId);
                bundle.putString("projectId", projectId);
                // FROM_RECORD tells the handling screen that it was opened from a history record.
                bundle.putInt("fireHandleFrom", FireHandleConst.FROM_RECORD);
                jumpTo(FireHandleActivity.class, bundle);
                break;
        }
    }
}
