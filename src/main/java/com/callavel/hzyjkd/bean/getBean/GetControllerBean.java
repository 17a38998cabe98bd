/*
 * Pairs BaseBean's members with one ControllerBean in data. getData returns the stored reference,
 * which stays null until setData runs.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.ControllerBean;

public class GetControllerBean extends BaseBean {
    private ControllerBean data;

    public ControllerBean getData() {
        return data;
    }

    public void setData(ControllerBean data) {
        this.data = data;
    }
}
