/*
 * Holds one string in data, and declares only a getter for it.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.base.BaseBean;

public class GetVideoUrlBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
