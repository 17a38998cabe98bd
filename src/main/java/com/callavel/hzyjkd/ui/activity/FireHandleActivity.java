/*
 * Shows one fire-alert running log and submits how it was handled. The project and log ids arrive
 * in the bundle. The log is fetched on every resume and on qualifying push events, and its device
 * type, address and time fill an HTML text. Three checkboxes act as a single choice that sets
 * handleResultId, which the confirm button posts with the ids. Entry from the record list or from
 * an alert decides the layout, the background and where the screen goes after cancel or a
 * successful submit.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.RunningLogBean;
import com.callavel.hzyjkd.bean.getBean.GetRunningLogBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.FireHandleConst;
import com.callavel.hzyjkd.utils.Const.ShowWebViewConst;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.util.HashMap;

public class FireHandleActivity extends BaseNetActivity {
    private TextView fireHandleDeviceDisplay;
    private CheckBox alertHandleTrueCb;
    private CheckBox alertHandleFaultCb;
    private CheckBox alertHandleTestCb;

    /**
     * Result code sent on submit: 1, 2 or 3 for the true, fault and test checkboxes. It starts at
     * 1 and keeps its last value when a box is unchecked.
     */
    private int handleResultId = 1;

    private String cameraUrl;
    private String runningLogId;
    private String projectId;
    /**
     * Defaults to true, so with no bundle the record layout and a plain finish are used.
     */
    private boolean isFromRecord = true;

    @Override
    protected int getLayoutId() {
        // Reads isFromRecord, so the chosen layout depends on getBundle having set it beforehand.
        return isFromRecord ? R.layout.activity_fire_handle_record : R.layout.activity_fire_handle_alert;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            runningLogId = bundle.getString("runningLogId");
            projectId = bundle.getString("projectId");
            cameraUrl = bundle.getString("cameraUrl");
            // 801 marks an entry from the record list
            isFromRecord = bundle.getInt("fireHandleFrom") == FireHandleConst.FROM_RECORD;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fire_alert_handle);
        if (!isFromRecord) {
            // Entries from an alert get a red background and then the alert-page background.
            setBaseBg(R.color.red);
            setBaseBg(R.drawable.bg_alert_page);
        }
        if (!TextUtils.isEmpty(cameraUrl)) {
            // The video icon is added only when a camera URL came in; its click is handled under
            // base_right_icon1.
            setBaseRightIcon1(R.mipmap.icon_video, R.string.video);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the details after returning from another screen, such
        // as the video page.
        getRunningLogInfo();

    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types at or below RESET trigger a reload.
        if (pushType <= JPushEvent.RESET) {
            getRunningLogInfo();
        }
    }

    private void getRunningLogInfo() {
        // params is a shared field replaced for each request. The path passed to get is also the
        // tag matched in success.
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("runningLogGuid", runningLogId);

        get("running/getRunningLogInfo", GetRunningLogBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    protected void findViews() {
        fireHandleDeviceDisplay = getView(R.id.fire_handle_device_display);
        alertHandleTrueCb = getView(R.id.alert_handle_true_cb);
        alertHandleFaultCb = getView(R.id.alert_handle_fault_cb);
        alertHandleTestCb = getView(R.id.alert_handle_test_cb);
    }

    @Override
    protected void formatViews() {
        alertHandleTrueCb.setOnCheckedChangeListener(onCheckedChangeListener);
        alertHandleFaultCb.setOnCheckedChangeListener(onCheckedChangeListener);
        alertHandleTestCb.setOnCheckedChangeListener(onCheckedChangeListener);
        setOnClickListener(R.id.alert_handle_true_ll, R.id.alert_handle_fault_ll, R.id.alert_handle_test_ll, R.id.make_cancel, R.id.make_sure_btn);
    }

    @Override
    protected void formatData() {

    }

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            switch (compoundButton.getId()) {
                case R.id.alert_handle_true_cb:
                    // Checking one box clears the other two, making the three a single choice.
                    // Those setChecked(false) calls re-enter this listener with b false and do
                    // nothing.
                    if (b) {
                        alertHandleFaultCb.setChecked(false);
                        alertHandleTestCb.setChecked(false);
                        handleResultId = 1;
                    }
                    break;
                case R.id.alert_handle_fault_cb:
                    if (b) {
                        alertHandleTrueCb.setChecked(false);
                        alertHandleTestCb.setChecked(false);
                        handleResultId = 2;
                    }
                    break;
                case R.id.alert_handle_test_cb:
                    if (b) {
                        alertHandleTrueCb.setChecked(false);
                        alertHandleFaultCb.setChecked(false);
                        handleResultId = 3;
                    }
                    break;
            }
        }
    };

    @Override
    public void error(String tag, String msg) {
        // Network errors for both requests are only shown as a toast; the screen stays open.
        toast(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alert_handle_true_ll:
                alertHandleTrueCb.setChecked(!alertHandleTrueCb.isChecked());
                break;
            case R.id.alert_handle_fault_ll:
                alertHandleFaultCb.setChecked(!alertHandleFaultCb.isChecked());
                break;
            case R.id.alert_handle_test_ll:
                alertHandleTestCb.setChecked(!alertHandleTestCb.isChecked());
                break;
            case R.id.make_cancel:
                // Record entries simply close; alert entries go back to AlertActivity through
                // backEnd.
                if (isFromRecord) {
                    finish();
                } else {
                    backEnd(AlertActivity.class);
                }
                break;
            case R.id.make_sure_btn:
                params = new HashMap<>();
                // The log id is sent under the key runningStateId, together with the current
                // handleResultId and the project id.
                params.put("runningStateId", runningLogId);
                params.put("handleResultId", handleResultId);
                params.put("projectGuid", projectId);
                post("fireAlert/submitDeviceStateHandle", BaseBean.class, true, NetUtils.BUSINESS);
                break;
            case R.id.base_right_icon1:
                Bundle bundle = new Bundle();
                bundle.putString("url", cameraUrl);
                bundle.putInt("type", ShowWebViewConst.VIDEO_LINKAGE);
                jumpTo(ShowWebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void success(String tag, BaseBean baseBean) {
        // Any unsuccessful response, for either tag, shows the server message instead.
        if (baseBean.isSuccessful()) {
            switch (tag) {
                case "running/getRunningLogInfo":
                    RunningLogBean runningLogBean = ((GetRunningLogBean) baseBean).getData();
                    // The string resource is a format with three slots, filled with device type,
                    // address and happen time, then rendered as HTML.
                    fireHandleDeviceDisplay.setText(Html.fromHtml(String.format(TxtUtils.getText(context, R.string.fire_alert_text_display_span), runningLogBean.getDeviceTypeName(), runningLogBean.getHappenAddress(), runningLogBean.getHappenTime())));
                    break;
                case "fireAlert/submitDeviceStateHandle":
                    toast(R.string.submit_successful);
                    // After a successful submit the screen leaves the same way cancel does.
                    if (isFromRecord)
                        finish();
                    else
                        backEnd(AlertActivity.class);
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

}
