/*
 * Pairs BaseBean's code and message with a list of AdapterBean in data, which stays null unless
 * filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.AdapterBean;

import java.util.List;

/**
 * 适配器列表
 */
public class GetAdapterListBean extends BaseBean {
    private List<AdapterBean> data;

    public List<AdapterBean> getData() {
        return data;
    }
}
