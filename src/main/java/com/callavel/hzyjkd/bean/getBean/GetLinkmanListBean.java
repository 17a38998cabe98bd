/*
 * Carries a list of LinkManBean entries in data, beside BaseBean's members. getData returns the
 * stored list reference unchanged.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.LinkManBean;

import java.util.List;

/**
 * 项目设备联系人
 */
public class GetLinkmanListBean extends BaseBean {
    private List<LinkManBean> data;

    public List<LinkManBean> getData() {
        return data;
    }

    public void setData(List<LinkManBean> data) {
        this.data = data;
    }
}
