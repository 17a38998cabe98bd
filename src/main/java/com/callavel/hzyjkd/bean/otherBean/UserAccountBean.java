/*
 * Holds one saved login: account, password and whether the password is remembered, all set once by
 * the constructor, with no setters.
 */
package com.callavel.hzyjkd.bean.otherBean;

/**
 * An account saved on this phone (local database, not JSON).
 */
public class UserAccountBean {
    private String account;
    private String password;
    /**
     * DBManager.hasThisAccount fills this with Boolean.parseBoolean, so any stored text other than
     * true reads as false.
     */
    private boolean rememberPW;

    public UserAccountBean(String account, String password, boolean rememberPW) {
        this.account = account;
        this.password = password;
        this.rememberPW = rememberPW;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public boolean isRememberPW() {
        return rememberPW;
    }
}
