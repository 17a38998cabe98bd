/*
 * Shows one adapter's details, loaded from "device/getAdapterInfoByMonitorAreaGuid" on the
 * business host with adapterId and projectId taken from the launch bundle. The request runs on
 * every onResume and on push events up to RESET. success fills the text views, the state colour
 * and the signal icon. For the ADAPTER type it also shows the controller or device count and
 * enables the fault link. Clicks open DeviceListActivity for the adapter's controllers or devices
 * or its faults, and base_close returns to ProjectDetailActivity.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.AdapterBean;
import com.callavel.hzyjkd.bean.getBean.GetAdapterBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.util.HashMap;

public class AdapterDetailActivity extends BaseNetActivity {
    private ImageView signalStrength, toFaultDetailImg;
    private AdapterBean adapterBean;
    private TextView adapterName, adapterType, adapterAlert;
    private TextView adapterRegion, adapterInstallation, controllerNum;
    private TextView signalSource;
    private String adapterId, projectId;
    /**
     * ADAPTER type enables the close button, the count and the fault link; any other type hides
     * the controller row and keeps the fault link disabled.
     */
    private int mAdapterType;
    private LinearLayout toControllerList;
    private View toFaultDetail;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_adapter_detail;
    }

    @Override
    protected void getBundle(Bundle savedInstanceState) {
        // Without a bundle both ids stay null and the type stays 0, so the request is sent without
        // guids.
        if (Const.notEmpty(savedInstanceState)) {
            adapterId = savedInstanceState.getString("adapterId");
            mAdapterType = savedInstanceState.getInt("adapterType");
            projectId = savedInstanceState.getString("projectId");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.adapter_detail);
        // The close button is turned on only for the ADAPTER type; its click is handled in onClick
        // under base_close.
        if (mAdapterType == DeviceListConst.ADAPTER)
            setBaseClose(true);
    }

    @Override
    protected void findViews() {
        adapterName = getView(R.id.adapter_name);
        adapterType = getView(R.id.adapter_type);
        adapterAlert = getView(R.id.adapter_alert);
        adapterRegion = getView(R.id.adapter_region);
        adapterInstallation = getView(R.id.adapter_installation);
        controllerNum = getView(R.id.controller_num);
        signalSource = getView(R.id.signal_source);
        signalStrength = getView(R.id.signal_strength);
        toControllerList = getView(R.id.to_controller_list);
        toFaultDetailImg = getView(R.id.to_fault_detail_img);
        toFaultDetail = getView(R.id.to_fault_detail);
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.to_controller_list, R.id.to_fault_detail);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from a device list shows the current state.
        getAdapterInfo();
    }

    // 处理状态更新的事件
    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types up to RESET trigger a reload. Higher types go to the base class only.
        if (pushType <= JPushEvent.RESET) {
            getAdapterInfo();
        }
    }

    /**
     * The adapter id from the bundle is sent as adapterGuid, together with the project guid.
     */
    private void getAdapterInfo() {
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("adapterGuid", adapterId);
        get("device/getAdapterInfoByMonitorAreaGuid", GetAdapterBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    protected void success(String url, BaseBean baseBean) {
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "device/getAdapterInfoByMonitorAreaGuid":
                    GetAdapterBean getAdapterBean = (GetAdapterBean) baseBean;
                    adapterBean = getAdapterBean.getData();
                    adapterName.setText(String.format(TxtUtils.getText(context, R.string.adapter_name), TxtUtils.getText(adapterBean.getAdapterName())));
                    adapterType.setText(String.format(TxtUtils.getText(context, R.string.adapter_type), TxtUtils.getText(adapterBean.getAdapterType())));
                    adapterRegion.setText(String.format(TxtUtils.getText(context, R.string.region_span), TxtUtils.getText(adapterBean.getBelongArea())));
                    adapterAlert.setText(String.format(TxtUtils.getText(context, R.string.alert_type_span), TxtUtils.getText(adapterBean.getAdapterState())));
                    // The alert text colour comes from Const.getStateColor, based on the numeric
                    // state id rather than on the state text.
                    adapterAlert.setTextColor(Const.getStateColor(context, adapterBean.getAdapterStateId()));
                    adapterInstallation.setText(String.format(TxtUtils.getText(context, R.string.installation_span), TxtUtils.getText(adapterBean.getAdapterAddress())));
                    if (mAdapterType == DeviceListConst.ADAPTER) {
                        // hasController picks both the label and the value: controller_count with
                        // the controller count, or device_count with the device count.
                        controllerNum.setText(String.format(TxtUtils.getText(context, adapterBean.isHasController() ? R.string.controller_count : R.string.device_count), TxtUtils.getText(adapterBean.isHasController() ? adapterBean.getControllerCount() : adapterBean.getDeviceCount())));
                        // 只有故障状态才显示箭头、才能查看故障详情
                        if (adapterBean.getAdapterStateId() == 2) {
                            toFaultDetailImg.setVisibility(View.VISIBLE);
                            toFaultDetail.setEnabled(true);
                        } else {
                            toFaultDetailImg.setVisibility(View.GONE);
                            toFaultDetail.setEnabled(false);
                        }
                    } else {
                        // For types other than ADAPTER, the controller row is hidden and the fault
                        // link stays disabled, so neither click can fire.
                        toControllerList.setVisibility(View.GONE);
                        toFaultDetail.setEnabled(false);
                    }
                    signalSource.setText(String.format(TxtUtils.getText(context, R.string.signal_source), TxtUtils.getText(adapterBean.getSignalSourceName())));
                    // Only the strings "0" to "5" map to icons; any other value keeps whatever
                    // image is shown.
                    setSignalStrength(adapterBean.getSignalStrength());
                    break;
                default:
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    protected void error(String url, String error) {
        toast(error);
    }

    private void setSignalStrength(String strength) {
        switch (strength) {
            case "0":
                signalStrength.setImageResource(R.mipmap.signal_strength0);
                break;
            case "1":
                signalStrength.setImageResource(R.mipmap.signal_strength1);
                break;
            case "2":
                signalStrength.setImageResource(R.mipmap.signal_strength2);
                break;
            case "3":
                signalStrength.setImageResource(R.mipmap.signal_strength3);
                break;
            case "4":
                signalStrength.setImageResource(R.mipmap.signal_strength4);
                break;
            case "5":
                signalStrength.setImageResource(R.mipmap.signal_strength5);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.to_controller_list:
                // Nothing to open until the detail has loaded.
                if (adapterBean == null) break;
                Bundle bundle = new Bundle();
                bundle.putString("adapterId", adapterBean.getMonitorAreaGuid());
                bundle.putString("projectId", projectId);
                // An adapter with controllers opens the CONTROLLER list; one without opens its
                // devices as DEVICE_OF_ADAPTER.
                bundle.putInt("deviceType", adapterBean.isHasController() ? DeviceListConst.CONTROLLER : DeviceListConst.DEVICE_OF_ADAPTER);
                jumpTo(DeviceListActivity.class, bundle);
                break;
            case R.id.to_fault_detail:
                // Re-checks state 2 against the current adapterBean, not only the view's enabled
                // state. The fault list receives the monitor area guid as adapterId, with type
                // 1603: the adapter's devices in fault.
                if (adapterBean.getAdapterStateId() == 2) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("adapterId", adapterBean.getMonitorAreaGuid());
                    bundle1.putString("projectId", projectId);
                    bundle1.putInt("deviceType", DeviceListConst.FAULT_OF_CONTROLLER);
                    jumpTo(DeviceListActivity.class, bundle1);
                }
                break;
            case R.id.base_close:
                // Goes back to ProjectDetailActivity instead of only finishing this screen.
                backTo(ProjectDetailActivity.class);
                break;
            default:
                break;
        }
    }
}
