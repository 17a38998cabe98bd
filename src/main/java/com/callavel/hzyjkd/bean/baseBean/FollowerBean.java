/*
 * Carries a place follower's nickname, username and phone; nothing here assigns these fields, so
 * each getter returns null until the fields are filled.
 */
package com.callavel.hzyjkd.bean.baseBean;

/**
 * A follower of a place.
 */
public class FollowerBean {
    private String nickname;
    private String username;
    private String phone;

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }
}
