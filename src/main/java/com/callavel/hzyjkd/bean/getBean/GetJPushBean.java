/*
 * Holds a url, an AlertInfoBean and an mType string. Unlike its package siblings, it does not
 * extend BaseBean.
 */
package com.callavel.hzyjkd.bean.getBean;

import com.callavel.hzyjkd.bean.baseBean.AlertInfoBean;

public class GetJPushBean {
    private String url;
    private AlertInfoBean AlertInfo;
    private String mType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AlertInfoBean getAlertInfo() {
        return AlertInfo;
    }

    /**
     * The parameter differs from the field only in case, so the assignment needs no this prefix.
     */
    public void setAlertInfo(AlertInfoBean alertInfo) {
        AlertInfo = alertInfo;
    }

    public String getMType() {
        return mType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }
}
