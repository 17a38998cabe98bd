/*
 * Shows one controller's details. It reads the project, adapter and device ids from the extras,
 * then loads the controller from "device/getControllerInfo" on every onResume and on qualifying
 * push refreshes. Each successful reply replaces controllerBean and refills the name, type, state,
 * install place and device count. The state id 2 drives both the fault arrow's visibility and
 * whether the fault row opens anything. Both rows open DeviceListActivity, with a different
 * deviceType for each.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.ControllerBean;
import com.callavel.hzyjkd.bean.getBean.GetControllerBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.TxtUtils;

import java.util.HashMap;

public class ControllerDetailActivity extends BaseNetActivity {

    private TextView controllerName,controllerType,controllerAlert,controllerInstallation,deviceNum;
    /**
     * Seeded from the extras, then replaced by each successful server reply; onClick reads
     * whichever bean is current.
     */
    private ControllerBean controllerBean;
    private View toFaultDetailImg;
    /**
     * Only read from the extras, and sent as the Guid query parameters of every reload.
     */
    private String projectId,adapterId,deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.controller_detail);
        setBaseClose(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means returning from the device or fault lists shows fresh state.
        getControllerInfo();
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Push types up to RESET trigger a reload.
        if (pushType<=JPushEvent.RESET){
            getControllerInfo();
        }
    }

    @Override
    protected void success(String url, BaseBean bean) {
        // Failed replies fall through without a message, and error() is empty, so on any failure
        // the screen keeps its previous contents.
        if (bean.isSuccessful()){
            switch (url){
                case "device/getControllerInfo":
                    GetControllerBean getControllerBean = (GetControllerBean) bean;
                    // A reply with no data leaves both the bean and the views as they were.
                    if (Const.notEmpty(getControllerBean.getData())){
                        controllerBean = getControllerBean.getData();
                        controllerName.setText(String.format(TxtUtils.getText(context,R.string.controller_name),
                                TxtUtils.getText(controllerBean.getDisplayName())));
                        controllerType.setText(String.format(TxtUtils.getText(context,R.string.controller_type),
                                TxtUtils.getText(controllerBean.getControllerType())));
                        // State id 2 is also the condition onClick checks before opening the fault
                        // list, so the arrow and the tap stay in step.
                        if(controllerBean.getControllerStateId()==2){
                            toFaultDetailImg.setVisibility(View.VISIBLE);
                        } else {
                            toFaultDetailImg.setVisibility(View.GONE);
                        }
                        // The text colour comes from Const.getStateColor for the same state id
                        // that sets the state text.
                        controllerAlert.setTextColor(Const.getStateColor(context,controllerBean.getControllerStateId()));
                        controllerAlert.setText(TxtUtils.getText(controllerBean.getControllerState()));
                        controllerInstallation.setText(String.format(TxtUtils.getText(context,R.string.installation_span),
                                TxtUtils.getText(controllerBean.getInstallPlace())));
                        deviceNum.setText(String.format(TxtUtils.getText(context,R.string.device_count),
                                TxtUtils.getText(controllerBean.getDeviceCount())));
                    }
                    break;
            }

        }
    }

    @Override
    protected void error(String url, String error) {

    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void getBundle(Bundle extras) {
        // Missing extras leave all ids null, and the request then sends null values.
        if (Const.notEmpty(extras)){
            controllerBean = (ControllerBean) extras.getSerializable("controllerBean");
            projectId = extras.getString("projectId");
            adapterId = extras.getString("adapterId");
            deviceId = extras.getString("deviceId");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_controller_detail;
    }

    /**
     * The bundle's projectId, adapterId and deviceId map to projectGuid, adapterGuid and
     * controllerGuid in the GET parameters.
     */
    private void getControllerInfo(){
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("adapterGuid", adapterId);
        params.put("controllerGuid",deviceId);
        get("device/getControllerInfo",
                GetControllerBean.class,true,NetUtils.BUSINESS);
    }

    @Override
    protected void findViews() {
        controllerName = getView(R.id.controller_name);
        controllerType = getView(R.id.controller_type);
        controllerAlert = getView(R.id.controller_alert);
        controllerInstallation = getView(R.id.controller_installation);
        deviceNum = getView(R.id.device_num);
        toFaultDetailImg = getView(R.id.to_fault_detail_img);
    }

    @Override
    protected void formatViews() {
        // base_close is not registered here, although onClick handles it; setBaseClose(true) in
        // onCreate is what enables that button.
        setOnClickListener(R.id.to_controller_list,R.id.to_fault_detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.base_close:
                // The close button goes through backTo with ProjectDetailActivity rather than a
                // plain finish.
                backTo(ProjectDetailActivity.class);
                break;
            case R.id.to_controller_list:
                Bundle extras = new Bundle();
                // The device list is keyed by the controller's device guid from the current bean,
                // not by the deviceId extra.
                extras.putString("controllerId",controllerBean.getDeviceGuid());
                extras.putString("projectId",projectId);
                extras.putString("adapterId",adapterId);
                extras.putInt("deviceType",DeviceListConst.DEVICE_OF_CONTROLLER);
                jumpTo(DeviceListActivity.class,extras);
                break;
            case R.id.to_fault_detail:
                // If the state is not 2 the tap does nothing. The fault list extras carry no
                // adapterId, unlike the device list.
                if(controllerBean.getControllerStateId()==2){
                    Bundle faultExtras = new Bundle();
                    faultExtras.putString("controllerId",controllerBean.getDeviceGuid());
                    faultExtras.putString("projectId",projectId);
                    faultExtras.putInt("deviceType",DeviceListConst.FAULT_OF_CONTROLLER);
                    jumpTo(DeviceListActivity.class,faultExtras);
                }
                break;
        }
    }
}
