/*
 * Holds a list of FollowerBean entries in data, beside BaseBean's members. getData returns null
 * until setData has been called.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.FollowerBean;

import java.util.List;

public class GetFollowerListBean extends BaseBean {
    private List<FollowerBean> data;

    public List<FollowerBean> getData() {
        return data;
    }

    public void setData(List<FollowerBean> data) {
        this.data = data;
    }
}
