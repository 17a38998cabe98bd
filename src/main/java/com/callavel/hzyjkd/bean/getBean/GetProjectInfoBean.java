/*
 * Adds one ProjectInfoBean as data to BaseBean's code and message; null unless filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.ProjectInfoBean;

/**
 * 项目信息
 */
public class GetProjectInfoBean extends BaseBean {
    private ProjectInfoBean data;

    public ProjectInfoBean getData() {
        return data;
    }
}
