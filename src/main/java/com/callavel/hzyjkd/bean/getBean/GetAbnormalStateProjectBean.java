/*
 * Carries a list of AbnormalStateProjectBean entries in data, beside BaseBean's members. The list
 * is stored and returned as the same reference, and is null until set.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.AbnormalStateProjectBean;

import java.util.List;

public class GetAbnormalStateProjectBean extends BaseBean {
    private List<AbnormalStateProjectBean> data;

    public List<AbnormalStateProjectBean> getData() {
        return data;
    }

    public void setData(List<AbnormalStateProjectBean> data) {
        this.data = data;
    }
}
