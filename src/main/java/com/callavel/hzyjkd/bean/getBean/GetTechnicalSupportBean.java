/*
 * Carries a list of TechnicalSupportBean entries in data, beside BaseBean's members. The list is
 * stored and handed back as the same reference, not copied.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.TechnicalSupportBean;

import java.util.List;

/**
 * 技术支持
 */
public class GetTechnicalSupportBean extends BaseBean {
    private List<TechnicalSupportBean> data;

    public List<TechnicalSupportBean> getData() {
        return data;
    }

    public void setData(List<TechnicalSupportBean> data) {
        this.data = data;
    }
}
