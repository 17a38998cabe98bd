/*
 * Holds three service base URLs and reports through cannotUse whether none of them is configured.
 */
package com.callavel.hzyjkd.bean.baseBean;

import android.text.TextUtils;

import com.callavel.hzyjkd.base.BaseBean;

public class IpBean extends BaseBean{

    private String ssoUrl;
    private String permissionUrl;
    private String hzyworkUrl;
    /**
     * True only when all three URLs are null or empty according to TextUtils.isEmpty. A single
     * non-empty URL, such as ssoUrl alone, makes it false, so a partly filled bean counts as
     * usable.
     */
    public boolean cannotUse() {
        return TextUtils.isEmpty(ssoUrl) && TextUtils.isEmpty(permissionUrl) && TextUtils.isEmpty(hzyworkUrl);
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public void setSsoUrl(String ssoUrl) {
        this.ssoUrl = ssoUrl;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public String getHzyworkUrl() {
        return hzyworkUrl;
    }

    public void setHzyworkUrl(String hzyworkUrl) {
        this.hzyworkUrl = hzyworkUrl;
    }
}
