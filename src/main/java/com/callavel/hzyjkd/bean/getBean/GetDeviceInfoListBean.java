/*
 * Carries a list of DeviceInfoBean in data, beside BaseBean's members. setData keeps the caller's
 * own list, so later changes to it show through getData.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceInfoBean;

import java.util.List;

public class GetDeviceInfoListBean extends BaseBean {
    private List<DeviceInfoBean> data;

    public List<DeviceInfoBean> getData() {
        return data;
    }

    public void setData(List<DeviceInfoBean> data) {
        this.data = data;
    }
}
