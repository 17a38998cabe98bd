/*
 * Holds a list of ControllerBean in data, the list form of the single entry GetControllerBean
 * holds. The list reference is stored and returned as given.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.ControllerBean;

import java.util.List;

public class GetControllerListBean extends BaseBean {
    private List<ControllerBean> data;

    public List<ControllerBean> getData() {
        return data;
    }

    public void setData(List<ControllerBean> data) {
        this.data = data;
    }
}
