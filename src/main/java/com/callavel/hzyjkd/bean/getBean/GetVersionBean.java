/*
 * Adds one VersionBean as data to BaseBean's code and message; null unless filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.VersionBean;

/**
 * 版本信息
 */
public class GetVersionBean extends BaseBean {
    private VersionBean data;

    public VersionBean getData() {
        return data;
    }
}
