/*
 * Adds a list of ProjectBean as data to BaseBean's code and message.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.ProjectBean;

import java.io.Serializable;
import java.util.List;

/**
 * 项目列表；也用来把项目列表放进 Bundle 传给其他界面
 */
public class GetProjectListBean extends BaseBean implements Serializable {
    private List<ProjectBean> data;

    public GetProjectListBean() {
    }

    /**
     * Wraps a list already held in the app; the list is kept as given, not copied, so later
     * changes to it show here.
     */
    public GetProjectListBean(List<ProjectBean> data) {
        this.data = data;
    }

    public List<ProjectBean> getData() {
        return data;
    }
}
