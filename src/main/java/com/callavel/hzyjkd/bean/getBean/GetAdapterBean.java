/*
 * Holds a single AdapterBean in data, alongside BaseBean's members, read and replaced through the
 * plain getter and setter.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.AdapterBean;

/**
 * 适配器
 */
public class GetAdapterBean extends BaseBean {
    private AdapterBean data;

    public AdapterBean getData() {
        return data;
    }

    public void setData(AdapterBean data) {
        this.data = data;
    }
}
