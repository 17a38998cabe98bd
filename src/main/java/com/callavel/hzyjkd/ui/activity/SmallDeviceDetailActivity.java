/*
 * Shows the details of one small device and lets the user send it mute, reset or self-test
 * commands. The device and project ids come from getBundle. Each resume with a network, each push
 * up to RESET and each recall call getDeviceInfo, whose reply fills the name, type, place, analog
 * reading and gateway views and then runs setDeviceStatus. For every status group except 90,
 * setDeviceStatus also calls canHandleJudge, and the permission reply reads the stateGroupId that
 * setDeviceStatus stored to decide whether the alert buttons show. All requests share the
 * inherited params map, and each method replaces it before sending.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.callavel.hzyjkd.widget.BswEditText;

import java.util.HashMap;
import java.util.List;

public class SmallDeviceDetailActivity extends BaseNetActivity {

    /**
     * Dialog shown on resume when there is no network; it is kept here so onDestroy can dismiss
     * it.
     */
    private BswAlertDialog mDialog;

    /**
     * Status group of the last loaded device, set in setDeviceStatus and read again when the
     * permission reply arrives; group 90 hides the alert buttons in both places.
     */
    private int stateGroupId;

    private String placeId;
    private String placeName;
    private String deviceId;
    private int deviceType;
    private String projectId;
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.device_detail_title);
        // deviceType is only assigned in getBundle, and an int missing from the bundle reads as 0.
        // For controller and adapter devices the close button is enabled, and onClick handles it
        // by going back to ProjectDetailActivity.
        if (DeviceListConst.DEVICE_OF_CONTROLLER == deviceType || DeviceListConst.DEVICE_OF_ADAPTER == deviceType) {
            setBaseClose(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network no request is sent, and the dialog offers only a confirm button whose
        // click finishes the screen. With a network the details reload on every resume, so they
        // are current after coming back from another screen.
        if (!isNetworkAvailable()) {
            mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, "", new OnDialogClickListener() {
                @Override
                public void onClick(String tag, View view) {
                    finish();
                }
            })
                    .setTitle(R.string.network_is_unavailable)
                    .onlyMakeSure()
                    .touchOutside()
                    .show();
        } else {
            getDeviceInfo();
        }
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types up to RESET trigger a reload. Higher types leave the shown data as
        // it is.
        if (pushType <= JPushEvent.RESET) {
            getDeviceInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the destroyed activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private TextView deviceDetailDeviceName;
    private TextView deviceDetailDeviceStatus;
    private TextView deviceDetailDeviceStatusDesc;
    private TextView deviceDetailDeviceType;
    private TextView deviceDetailDeviceVolume;
    private TextView deviceDetailRegion;
    private TextView deviceDetailPlace;
    private TextView deviceDetailInstallationTitle;
    private TextView deviceDetailInstallation;
    private BswEditText deviceDetailInstallationEdit;
    private TextView deviceDetailGateway;
    private TextView deviceDetailGatewayAlias;
    private TextView deviceDetailGatewayPlace;
    private TextView deviceDetailGatewayStatus;
    private TextView deviceDetailGatewayStatusDesc;
    private ImageButton deviceDetailSelfTestIb;
    private TextView deviceDetailSignal;
    private LinearLayout deviceDetailDeviceLinear;
    private LinearLayout deviceVolumeLinear;
    private LinearLayout alertHandle;
    private ImageView deviceDetailSignalStrength;
    private TextView baseRightText;

    @Override
    protected void findViews() {
        deviceDetailDeviceName = getView(R.id.device_detail_device_name);
        deviceDetailDeviceStatus = getView(R.id.device_detail_device_status);
        deviceDetailDeviceStatusDesc = getView(R.id.device_detail_device_status_desc);
        deviceDetailDeviceType = getView(R.id.device_detail_device_type);
        deviceDetailDeviceVolume = getView(R.id.device_detail_device_volume);
        deviceDetailRegion = getView(R.id.device_detail_region);
        deviceDetailPlace = getView(R.id.device_detail_place);
        deviceDetailInstallationTitle = getView(R.id.device_detail_installation_title);
        deviceDetailInstallation = getView(R.id.device_detail_installation);
        deviceDetailInstallationEdit = getView(R.id.device_detail_installation_edit);
        deviceDetailGateway = getView(R.id.device_detail_gateway);
        deviceDetailGatewayAlias = getView(R.id.device_detail_gateway_alias);
        deviceDetailGatewayPlace = getView(R.id.device_detail_gateway_place);
        deviceDetailGatewayStatus = getView(R.id.device_detail_gateway_status);
        deviceDetailGatewayStatusDesc = getView(R.id.device_detail_gateway_status_desc);
        deviceDetailSelfTestIb = getView(R.id.device_detail_self_test_ib);
        deviceDetailDeviceLinear = getView(R.id.device_detail_device_linear);
        deviceVolumeLinear = getView(R.id.device_volume_linear);
        alertHandle = getView(R.id.alert_handle);
    }

    @Override
    protected void formatViews() {
        // The two alert buttons and the self-test button all go to onClick, which sends one
        // command per button.
        setOnClickListener(R.id.alert_erasure, R.id.alert_reset, R.id.device_detail_self_test_ib);
        // Each text change sets both the installation field and its title back to the text_color
        // resource.
        deviceDetailInstallationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int color = getResources().getColor(R.color.text_color);
                deviceDetailInstallationEdit.setTextColor(color);
                deviceDetailInstallationTitle.setTextColor(color);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deviceDetailInstallationEdit.setClear();
    }

    @Override
    protected void formatData() {
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // A null bundle leaves every field at its default. A missing string key gives null and a
        // missing int key gives 0, so the keys must match the ones the opening screen uses.
        if (bundle != null) {
            placeId = bundle.getString("placeId");
            placeName = bundle.getString("placeName");
            deviceId = bundle.getString("deviceId");
            deviceType = bundle.getInt("deviceType");
            projectId = bundle.getString("projectId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_small_device_detail;
    }

    @Override
    protected void recall(String url) {
        // Reloads the device info whatever url is retried, so a retried command or permission
        // check also refreshes the details.
        super.recall(url);
        getDeviceInfo();
    }

    /**
     * The reply is handled in success under "device/getDeviceInfo", which ends in setDeviceStatus.
     */
    private void getDeviceInfo() {
        params = new HashMap<>();
        params.put("deviceGuid", deviceId);
        params.put("projectGuid", projectId);
        get("device/getDeviceInfo", GetDeviceInfoBean.class, true, NetUtils.BUSINESS);
    }

    private void canHandleJudge() {
        // Asks the permission service whether the user may handle alerts at this place, sending an
        // empty or null placeId as "all". The reply is handled in success under
        // "project/checkPermission" and relies on stateGroupId already being set.
        params = new HashMap<>();
        params.put("placeId", TextUtils.isEmpty(placeId) ? "all" : placeId);
        params.put("projectId", projectId);
        params.put("type", "P01");
        post("project/checkPermission", GetPermissionListBean.class, false, NetUtils.PERMISSION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_close:
                backTo(ProjectDetailActivity.class);
                break;
            case R.id.device_detail_self_test_ib:
            case R.id.alert_erasure:
            case R.id.alert_reset:
                params = new HashMap<>();
                // Worked example: alert_erasure gives "MUTE" and alert_reset gives "REST", while
                // the self-test button fails both tests and gives "EXAM". All three send the same
                // request, and its reply only toasts the server message.
                String command = v.getId() == R.id.alert_erasure ? "MUTE" : v.getId() == R.id.alert_reset ? "REST" : "EXAM";
                params.put("command", command);
                params.put("deviceGuid", deviceId);
                params.put("projectGuid", projectId);
                get("publicPage/sendCommand", BaseBean.class, true, NetUtils.BUSINESS);
                break;
        }
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        // For any url, a reply the server marks as unsuccessful only shows a toast and changes no
        // view.
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "publicPage/sendCommand":
                    toast(baseBean.getMessage(context));
                    break;
                case "device/getDeviceInfo":
                    DeviceInfoBean data = ((GetDeviceInfoBean) baseBean).getData();
                    deviceDetailDeviceName.setText(TxtUtils.getText(data.getDisplayName()));
                    deviceDetailDeviceType.setText(TxtUtils.getText(data.getDeviceType()));
                    // The install place goes through TxtUtils.getText and then
                    // AreaUtil.regionFormat before it is shown.
                    deviceDetailInstallation.setText(AreaUtil.regionFormat(TxtUtils.getText(data.getInstallPlace())));
                    String analogUnit = data.getAnalogUnit();
                    String analogValue = data.getAnalogValue();
                    // The reading shows only when both parts are present and neither is "-". For
                    // example, value "12" with unit "mA" is shown as "12 mA".
                    if (TextUtils.isEmpty(analogUnit) || TextUtils.isEmpty(analogValue)
                            || analogUnit.equals("-") || analogValue.equals("-")) {
                        deviceDetailDeviceVolume.setVisibility(View.GONE);
                    } else {
                        deviceDetailDeviceVolume.setText(String.format("%s %s", analogValue, analogUnit));
                    }
                    deviceDetailGateway.setText(TxtUtils.getText(data.getAdapterName()));
                    deviceDetailGatewayAlias.setText(TxtUtils.getText(data.getMoniterArea()));
                    deviceDetailGatewayPlace.setText(TxtUtils.getText(data.getAdapterAddr()));
                    deviceDetailGatewayStatus.setText(TxtUtils.getText(data.getConnectedName()));
                    // The gateway status and its description share one color, green when connected
                    // and orange otherwise.
                    deviceDetailGatewayStatus.setTextColor(getResources().getColor(data.isConnected() ? R.color.green : R.color.orange));
                    deviceDetailGatewayStatusDesc.setTextColor(getResources().getColor(data.isConnected() ? R.color.green : R.color.orange));
                    setDeviceStatus(data);
                    break;
                case "project/checkPermission":
                    GetPermissionListBean getPermissionListBean = (GetPermissionListBean) baseBean;
                    List<String> permissionList = getPermissionListBean.getData();
                    // If the list holds that permission code, the alert buttons show unless the
                    // device is in group 90. If it does not, both the self-test button and the
                    // alert buttons are hidden.
                    if (permissionList.contains("13100002")) {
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
    public void error(String url, String errorMsg) {
        toast(errorMsg);
    }

    @SuppressWarnings("deprecation")
    private void setDeviceStatus(DeviceInfoBean data) {
        // Stored first so that the permission reply requested below can read it.
        stateGroupId = data.getStateGroupId();
        // Group 90 skips the permission check and shows the normal string in green with the alert
        // buttons hidden.
        if (stateGroupId == 90) {
            alertHandle.setVisibility(View.GONE);
            setStateListShow(false);
            deviceDetailDeviceStatus.setTextColor(getResources().getColor(R.color.green));
            deviceDetailDeviceStatusDesc.setTextColor(getResources().getColor(R.color.green));
            deviceDetailDeviceStatus.setText(R.string.normal);
        } else if (stateGroupId == 2) {
            canHandleJudge();
            List<StateBean> stateList = data.getDeviceStateList();
            int listStatus = Const.judgeListNull(stateList);
            deviceDetailDeviceStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
            deviceDetailDeviceStatusDesc.setTextColor(ContextCompat.getColor(context, R.color.orange));
            switch (listStatus) {
                case 0:
                    setStateListShow(false);
                    deviceDetailDeviceStatus.setText(R.string.fault);
                    break;
                case 1:
                    setStateListShow(false);
                    deviceDetailDeviceStatus.setText(stateList.get(0).getStateName());
                    break;
                default:
                    setStateListShow(true);
                    // Old rows are cleared first; otherwise each reload would add another full
                    // copy of the list.
                    deviceDetailDeviceLinear.removeAllViews();
                    for (StateBean dataBean : stateList
                            ) {
                        View inflate = getLayoutInflater().inflate(R.layout.item_device_fault, null);
                        TextView textView = getView(inflate, R.id.device_error_tv);
                        textView.setText(dataBean.getStateName());
                        deviceDetailDeviceLinear.addView(inflate);
                    }
            }
        } else {
            canHandleJudge();
            setStateListShow(false);
            // Every other group shows the first state's name, or TxtUtils.getText of an empty
            // string when judgeListNull gives 0, in the color Const.getStateColor returns for the
            // group.
            deviceDetailDeviceStatus.setText(TxtUtils.getText(Const.judgeListNull(data.getDeviceStateList()) == 0 ? "" : data.getDeviceStateList().get(0).getStateName()));
            deviceDetailDeviceStatus.setTextColor(Const.getStateColor(context, stateGroupId));
            deviceDetailDeviceStatusDesc.setTextColor(Const.getStateColor(context, stateGroupId));
        }
    }

    /**
     * Switches between the single status text and the list of fault rows. It acts only when the
     * status text's visibility differs from the one asked for, and it assumes the list is GONE
     * whenever the text is VISIBLE and the other way round.
     */
    private void setStateListShow(boolean isListShow) {
        if (isListShow) {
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
