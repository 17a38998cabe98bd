/*
 * Holds a list of MonthStatisticBean entries in data, beside BaseBean's members. setData stores
 * the caller's list without copying, and getData returns it.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.MonthStatisticBean;

import java.util.List;

public class GetMonthStatisticBean extends BaseBean {
    private List<MonthStatisticBean> data;

    public List<MonthStatisticBean> getData() {
        return data;
    }

    public void setData(List<MonthStatisticBean> data) {
        this.data = data;
    }
}
