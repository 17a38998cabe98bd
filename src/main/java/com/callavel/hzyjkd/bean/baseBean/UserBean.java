/*
 * Holds the signed-in user's id, nickname and phone; nothing here assigns them, so unset fields
 * read null.
 */
package com.callavel.hzyjkd.bean.baseBean;

/**
 * The signed-in user.
 */
public class UserBean {
    private String userId;
    private String nickname;
    private String phone;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
