/*
 * Holds one RunningLogBean in data, beside BaseBean's members: a single entry rather than a list,
 * with plain accessors.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.RunningLogBean;

/**
 * 消防通道 占道 最新运行日志
 */
public class GetRunningLogBean extends BaseBean {
    private RunningLogBean data;

    public RunningLogBean getData() {
        return data;
    }

    public void setData(RunningLogBean data) {
        this.data = data;
    }
}
