/*
 * Holds one DeviceInfoBean in data, on top of BaseBean's members. GetDeviceInfoListBean carries
 * the same type as a list.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceInfoBean;

/**
 * 设备信息
 */
public class GetDeviceInfoBean extends BaseBean {
    private DeviceInfoBean data;

    public DeviceInfoBean getData() {
        return data;
    }

    public void setData(DeviceInfoBean data) {
        this.data = data;
    }
}
