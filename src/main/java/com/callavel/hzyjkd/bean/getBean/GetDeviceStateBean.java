/*
 * Pairs BaseBean's code and message with a list of DeviceStateBean in data, which stays null
 * unless filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceStateBean;

import java.util.List;

/**
 * 设备当前状态列表
 */
public class GetDeviceStateBean extends BaseBean {
    private List<DeviceStateBean> data;

    public List<DeviceStateBean> getData() {
        return data;
    }
}
