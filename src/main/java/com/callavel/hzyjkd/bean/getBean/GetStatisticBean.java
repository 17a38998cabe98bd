/*
 * Holds one StatisticBean in data, on top of BaseBean's members. getData returns null until
 * setData is called.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.StatisticBean;

/**
 * 设备统计接口
 */
public class GetStatisticBean extends BaseBean {
    private StatisticBean data;

    public StatisticBean getData() {
        return data;
    }

    public void setData(StatisticBean data) {
        this.data = data;
    }
}
