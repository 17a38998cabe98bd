/*
 * Shows one device's details for a project: on every resume it loads the device by deviceId and
 * projectId, fills name, type, place, analog value and gateway fields, and draws the status either
 * as one line or as a list of fault rows. Each loaded device also starts a permission check for
 * its place. That answer, together with the loaded stateGroupId, decides whether the mute/reset
 * panel and the self-test button stay visible. The three command buttons share one request path
 * that sends MUTE, REST or EXAM for the same device. recall re-issues only the device and
 * permission queries by URL.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.DeviceInfoBean;
import com.callavel.hzyjkd.bean.baseBean.StateBean;
import com.callavel.hzyjkd.bean.getBean.GetDeviceInfoBean;
import com.callavel.hzyjkd.bean.getBean.GetPermissionListBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.AreaUtil;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;

import java.util.HashMap;
import java.util.List;

/**
 * This activity just show one device detail information.
 */
public class IndustryDeviceDetailActivity extends BaseNetActivity {
    private TextView deviceDetailDeviceName;
    private TextView deviceDetailDeviceStatus;
    private TextView deviceDetailDeviceStatusNotice;
    /**
     * Container for the one-row-per-state list; it is shown in place of the single status text
     * when several states exist.
     */
    private LinearLayout deviceDetailDeviceLinear;
    private TextView deviceDetailDeviceType;
    private TextView deviceDetailDeviceVolume;
    private ImageButton deviceDetailSelfTestIb;
    private TextView deviceDetailInstallation;
    private TextView deviceDetailGateway;
    private TextView deviceDetailGatewayAlias;
    private TextView deviceDetailGatewayPlace;
    private TextView deviceDetailGatewayStatus;
    private TextView deviceDetailGatewayStatusNotice;
    /**
     * Row holding the analog value; it is made visible only when the device reports one, and this
     * class never hides it again.
     */
    private LinearLayout deviceVolumeLinear;
    /**
     * Mute/reset panel; it is shown only when the permission check passes and stateGroupId is not
     * 90.
     */
    private LinearLayout alertHandle;

    /**
     * Project and device ids read from the launch bundle and sent as projectGuid and deviceGuid on
     * every device request.
     */
    private String projectId;
    private String deviceId;
    /**
     * Device kind from the bundle; controller and adapter kinds get the close button.
     */
    private int deviceType;
    /**
     * Status group of the last loaded device: 90 is drawn as normal, 2 as error and anything else
     * as another state; it is read again when the permission answer arrives.
     */
    private int stateGroupId;
    /**
     * Place of the loaded device, stored so the permission check can be scoped to it; an empty or
     * null value means all places.
     */
    private String placeId;
    /**
     * Last network dialog shown, kept so onStop can dismiss it.
     */
    private BswAlertDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_industry_device_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_detail_title);
        // onClick routes the close button these kinds receive back to ProjectDetailActivity.
        if (DeviceListConst.DEVICE_OF_CONTROLLER == deviceType || DeviceListConst.DEVICE_OF_ADAPTER == deviceType) {
            setBaseClose(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network the screen offers only a confirm dialog that finishes the activity,
        // and the return skips the device load.
        if (!isNetworkAvailable()) {
            mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "", new OnDialogClickListener() {
                @Override
                public void onClick(String tag, View v) {
                    IndustryDeviceDetailActivity.this.finish();
                }
            }).setTitle(R.string.network_is_unavailable).onlyMakeSure().touchOutside().show();
            return;
        }

        // Loading on each resume keeps the details current after returning from another screen.
        getDeviceInfo();
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types up to RESET trigger a reload of the device.
        if (pushType <= JPushEvent.RESET) {
            // A reload also re-runs the permission check, since setDeviceStatus issues it.
            getDeviceInfo();
        }
    }

    @Override
    protected void findViews() {
        deviceDetailDeviceName = getView(R.id.device_detail_device_name);
        deviceDetailDeviceStatus = getView(R.id.device_detail_device_status);
        deviceDetailDeviceStatusNotice = getView(R.id.device_detail_device_status_notice);
        deviceDetailDeviceType = getView(R.id.device_detail_device_type);
        deviceDetailDeviceVolume = getView(R.id.device_detail_device_volume);
        deviceDetailSelfTestIb = getView(R.id.device_detail_self_test_ib);
        deviceDetailInstallation = getView(R.id.device_detail_installation);
        deviceDetailDeviceLinear = getView(R.id.device_detail_device_linear);
        deviceDetailGateway = getView(R.id.device_detail_gateway);
        deviceDetailGatewayAlias = getView(R.id.device_detail_gateway_alias);
        deviceDetailGatewayPlace = getView(R.id.device_detail_gateway_place);
        deviceDetailGatewayStatusNotice = getView(R.id.device_detail_gateway_status_notice);
        deviceDetailGatewayStatus = getView(R.id.device_detail_gateway_status);
        deviceVolumeLinear = getView(R.id.device_volume_linear);
        alertHandle = getView(R.id.alert_handle);
    }

    @Override
    protected void formatViews() {
        // The two alert buttons and the self-test button all reach the same command branch in
        // onClick.
        setOnClickListener(R.id.alert_erasure, R.id.alert_reset, R.id.device_detail_self_test_ib);
    }

    @Override
    protected void formatData() {
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // With no bundle the ids and deviceType keep their default values.
        if (null != bundle) {
            projectId = bundle.getString("projectId");
            deviceId = bundle.getString("deviceId");
            deviceType = bundle.getInt("deviceType");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != mDialog && !isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * load one device info.
     */
    private void getDeviceInfo() {
        // params is replaced with a new map before each request, so keys from a permission or
        // command request never carry over.
        params = new HashMap<>();
        params.put("deviceGuid", deviceId);
        params.put("projectGuid", projectId);

        get("device/getDeviceInfo", GetDeviceInfoBean.class, true, NetUtils.BUSINESS);
    }

    private void canHandleJudge() {
        params = new HashMap<>();
        // A null or empty placeId, for example before any device has loaded, is sent as all.
        params.put("placeId", TextUtils.isEmpty(placeId) ? "all" : placeId);
        params.put("projectId", projectId);
        params.put("type", "P01");

        // Its answer is handled in success, where it toggles the self-test button and the
        // mute/reset panel.
        post("project/checkPermission", GetPermissionListBean.class, false, NetUtils.PERMISSION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_erasure:
            case R.id.alert_reset:
            case R.id.device_detail_self_test_ib:
                params = new HashMap<>();
                String command = "";
                // Mute maps to MUTE, reset to REST, and the self-test button falls to the default
                // EXAM; the command goes to the device with the same ids used to load it.
                switch (v.getId()) {
                    case R.id.alert_erasure:
                        command = "MUTE";
                        break;
                    case R.id.alert_reset:
                        command = "REST";
                        break;
                    default:
                        command = "EXAM";
                        break;
                }
                params.put("command", command);
                params.put("deviceGuid", deviceId);
                params.put("projectGuid", projectId);
                get("publicPage/sendCommand", BaseBean.class, true, NetUtils.BUSINESS);
                break;
            // This is the close button that onCreate turns on for controller and adapter devices.
            case R.id.base_close:
                backTo(ProjectDetailActivity.class);
                break;
        }
    }

    @Override
    protected void recall(String url) {
        super.recall(url);
        // Only the device and permission queries are re-issued; a sendCommand URL falls through
        // without a retry.
        switch (url) {
            case "device/getDeviceInfo":
                getDeviceInfo();
                break;
            case "project/checkPermission":
                canHandleJudge();
                break;
        }
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        // For any URL, an unsuccessful answer only shows its message as a toast and changes no
        // field.
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "device/getDeviceInfo":
                    DeviceInfoBean deviceInfoBean = ((GetDeviceInfoBean) baseBean).getData();
                    // Kept for the permission check that setDeviceStatus starts below.
                    placeId = deviceInfoBean.getPlaceGuid();
                    deviceDetailDeviceName.setText(TxtUtils.getText(deviceInfoBean.getDisplayName()));
                    deviceDetailDeviceType.setText(TxtUtils.getText(deviceInfoBean.getDeviceType()));
                    deviceDetailInstallation.setText(AreaUtil.regionFormat(TxtUtils.getText
                            (deviceInfoBean.getInstallPlace())));

                    String unit = deviceInfoBean.getAnalogUnit();
                    String volume = deviceInfoBean.getAnalogValue();

                    deviceDetailGateway.setText(TxtUtils.getText(deviceInfoBean.getAdapterName()));
                    deviceDetailGatewayAlias.setText(TxtUtils.getText(deviceInfoBean.getMoniterArea()));
                    deviceDetailGatewayPlace.setText(TxtUtils.getText(deviceInfoBean.getAdapterAddr()));
                    deviceDetailGatewayStatus.setText(TxtUtils.getText(deviceInfoBean.getConnectedName()));
                    // Green when the gateway is connected, orange otherwise; the same color goes
                    // to the status and to its notice label.
                    int color = getResources().getColor(deviceInfoBean.isConnected() ? R.color.green : R.color.orange);
                    deviceDetailGatewayStatus.setTextColor(color);
                    deviceDetailGatewayStatusNotice.setTextColor(color);

                    // set device status
                    setDeviceStatus(deviceInfoBean);
                    // Shows the value, then the unit: for example, value 3.2 and unit mA give 3.2
                    // mA.
                    if (deviceInfoBean.hasAnalogValue()) {
                        deviceDetailDeviceVolume.setText(String.format("%s %s", volume, unit));
                        deviceVolumeLinear.setVisibility(View.VISIBLE);
                    }
                    break;
                case "project/checkPermission":
                    GetPermissionListBean getPermissionListBean = (GetPermissionListBean) baseBean;
                    // Holding this permission code shows the panel unless the device is normal
                    // (group 90); lacking it hides both the panel and the self-test button.
                    if (getPermissionListBean.getData().contains("13100002")) {
                        if (stateGroupId != 90) {
                            alertHandle.setVisibility(View.VISIBLE);
                        } else {
                            alertHandle.setVisibility(View.GONE);
                        }
                    } else {
                        deviceDetailSelfTestIb.setVisibility(View.GONE);
                        alertHandle.setVisibility(View.GONE);
                    }
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String url, String message) {
        toast(message);
    }

    /**
     * Starts the permission check first, then records stateGroupId and draws the status in one of
     * three ways by group.
     */
    private void setDeviceStatus(DeviceInfoBean deviceInfoBean) {
        canHandleJudge();
        stateGroupId = deviceInfoBean.getStateGroupId();
        if (stateGroupId == 90) {
            // device run normally
            alertHandle.setVisibility(View.GONE);
            setStateListShow(false);
            deviceDetailDeviceStatus.setTextColor(getResources().getColor(R.color.green));
            deviceDetailDeviceStatusNotice.setTextColor(getResources().getColor(R.color.green));
            deviceDetailDeviceStatus.setText(R.string.normal);
        } else if (stateGroupId == 2) {
            // device run error
            List<StateBean> stateBeanList = deviceInfoBean.getDeviceStateList();

            // The code treats 0 as no states (generic fault text) and 1 as a single state (the
            // first entry's name); any other value means several.
            int stateListStatus = Const.judgeListNull(stateBeanList);
            deviceDetailDeviceStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
            deviceDetailDeviceStatusNotice.setTextColor(ContextCompat.getColor(context, R.color.orange));
            if (stateListStatus == 0) {
                setStateListShow(false);
                // show fault
                deviceDetailDeviceStatus.setText(R.string.fault);
            } else if (stateListStatus == 1) {
                setStateListShow(false);
                // only one error.
                deviceDetailDeviceStatus.setText(stateBeanList.get(0).getStateName());
            } else {
                setStateListShow(true);
                // multi error.
                deviceDetailDeviceLinear.removeAllViews();
                for (StateBean stateBean : stateBeanList) {
                    // Each state gets its own inflated row showing its name.
                    View view = getLayoutInflater().inflate(R.layout.item_device_fault, null);
                    TextView deviceFault = getView(view, R.id.device_error_tv);
                    deviceFault.setText(stateBean.getStateName());
                    deviceDetailDeviceLinear.addView(view);
                }
            }
        } else {
            setStateListShow(false);
            // other status.
            List<StateBean> deviceStateList = deviceInfoBean.getDeviceStateList();
            // Shows the first state's name, or an empty value when judgeListNull returns 0; the
            // color comes from Const.getStateColor for this group.
            deviceDetailDeviceStatus.setText(TxtUtils.getText(Const.judgeListNull(deviceStateList) == 0 ? "" : deviceStateList.get(0).getStateName()));
            deviceDetailDeviceStatus.setTextColor(Const.getStateColor(context, stateGroupId));
            deviceDetailDeviceStatusNotice.setTextColor(Const.getStateColor(context, stateGroupId));
        }
    }

    /**
     * Swaps between the single status text and the list container, using the text's visibility as
     * the current mode, so repeated calls with the same flag change nothing; true shows the list
     * and false shows the text.
     */
    private void setStateListShow(boolean hasStateList) {
        if (hasStateList) {
            if (deviceDetailDeviceStatus.getVisibility() == View.VISIBLE) {
                deviceDetailDeviceLinear.setVisibility(View.VISIBLE);
                deviceDetailDeviceStatus.setVisibility(View.GONE);
            }
        } else {
            if (deviceDetailDeviceStatus.getVisibility() == View.GONE) {
                deviceDetailDeviceLinear.setVisibility(View.GONE);
                deviceDetailDeviceStatus.setVisibility(View.VISIBLE);
            }
        }
    }
}
