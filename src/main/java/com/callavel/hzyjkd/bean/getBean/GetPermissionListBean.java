/*
 * Adds data, a list of permission code strings, to BaseBean's code and message; null unless
 * filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;

import java.util.List;

/**
 * 权限列表：用户在该项目、场所下拥有的权限编码
 */
public class GetPermissionListBean extends BaseBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
