/*
 * Pairs an area name with an area phone number, both plain Strings stored and returned as given
 * and null until set.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class TechnicalSupportBean {
    private String areaName;
    private String areaPhone;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaPhone() {
        return areaPhone;
    }

    public void setAreaPhone(String areaPhone) {
        this.areaPhone = areaPhone;
    }
}
