/*
 * Pairs BaseBean's code and message with a list of DeviceBean in data, which stays null unless
 * filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.DeviceBean;

import java.util.List;

/**
 * 设备列表
 */
public class GetDeviceBean extends BaseBean {
    private List<DeviceBean> data;

    public List<DeviceBean> getData() {
        return data;
    }
}
