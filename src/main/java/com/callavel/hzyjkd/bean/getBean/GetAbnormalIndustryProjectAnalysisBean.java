/*
 * Holds one AbnormalIndustryProjectAnalysisBean in its data field, on top of whatever BaseBean
 * declares. The getter returns that single reference and the setter replaces it.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.AbnormalIndustryProjectAnalysisBean;

/**
 * 异常行业项目统计
 */
public class GetAbnormalIndustryProjectAnalysisBean extends BaseBean {
    private AbnormalIndustryProjectAnalysisBean data;

    public AbnormalIndustryProjectAnalysisBean getData() {
        return data;
    }

    public void setData(AbnormalIndustryProjectAnalysisBean data) {
        this.data = data;
    }
}
