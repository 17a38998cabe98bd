/*
 * Carries a list of OfflineProjectBean entries in data, alongside BaseBean's members, read and
 * replaced by plain accessors. It is null until setData runs.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.OfflineProjectBean;

import java.util.List;

public class GetOfflineProjectBean extends BaseBean {
    private List<OfflineProjectBean> data;

    public List<OfflineProjectBean> getData() {
        return data;
    }

    public void setData(List<OfflineProjectBean> data) {
        this.data = data;
    }
}
