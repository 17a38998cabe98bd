/*
 * Pairs BaseBean's code and message with a list of RunningLogBean in data, which stays null unless
 * filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.RunningLogBean;

import java.util.List;

/**
 * 运行日志列表
 */
public class GetRunningLogListBean extends BaseBean {
    private List<RunningLogBean> data;

    public List<RunningLogBean> getData() {
        return data;
    }
}
