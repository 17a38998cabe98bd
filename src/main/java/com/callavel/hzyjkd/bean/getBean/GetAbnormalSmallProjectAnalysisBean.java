/*
 * Pairs whatever BaseBean declares with one AbnormalSmallProjectAnalysisBean held in data. setData
 * replaces the reference, and getData returns it, which is null until set.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.AbnormalSmallProjectAnalysisBean;

public class GetAbnormalSmallProjectAnalysisBean extends BaseBean {
    private AbnormalSmallProjectAnalysisBean data;
    public AbnormalSmallProjectAnalysisBean getData() {
        return data;
    }

    public void setData(AbnormalSmallProjectAnalysisBean data) {
        this.data = data;
    }
}
