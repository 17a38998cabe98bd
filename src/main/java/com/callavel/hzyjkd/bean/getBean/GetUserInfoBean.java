/*
 * Adds one UserBean as data to BaseBean's code and message; null unless filled.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.bean.baseBean.UserBean;

/**
 * 用户信息
 */
public class GetUserInfoBean extends BaseBean {
    private UserBean data;

    public UserBean getData() {
        return data;
    }
}
