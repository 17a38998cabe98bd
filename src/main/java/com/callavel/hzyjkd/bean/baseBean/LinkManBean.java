/*
 * Carries a place contact's name and phone; nothing here assigns them, so unset fields read null.
 */
package com.callavel.hzyjkd.bean.baseBean;

/**
 * A contact of a place.
 */
public class LinkManBean {
    private String userName;
    private String userPhone;

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
