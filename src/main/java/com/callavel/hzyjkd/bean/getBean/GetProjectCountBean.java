/*
 * Adds an int count as data to BaseBean; when unset it reads 0, never null.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;

/**
 * 用户可见的项目数量
 */
public class GetProjectCountBean extends BaseBean {
    private int data;

    public int getData() {
        return data;
    }
}
