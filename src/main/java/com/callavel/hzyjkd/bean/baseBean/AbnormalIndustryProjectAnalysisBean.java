/*
 * Holds six integer tallies for one abnormal-status analysis of an industry project: disconnected,
 * fire alarm, shielded, linked, faulty and fire-risk device counts. Each field is a plain int with
 * a matching getter and setter and no checks, so a count is zero until it is set, and a negative
 * value is stored as given.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class AbnormalIndustryProjectAnalysisBean {

    /**
     * 失联设备数量
     */
    private int disConnectedCount;

    /**
     * 火警总数
     */
    private int fireDeviceCount;

    /**
     * 屏蔽设备数量
     */
    private int shieldDeviceCount;

    /**
     * 联动设备数量
     */
    private int linkDeviceCount;

    /**
     * 故障设备数量
     */
    private int faultDeviceCount;

    /**
     * 火灾隐患
     */
    private int fireRiskCount;

    /**
     * Accessors come in a different order from the fields and pair with them only by name, so
     * their order here has no effect on behavior.
     */
    public int getShieldDeviceCount() {
        return shieldDeviceCount;
    }

    public void setShieldDeviceCount(int shieldDeviceCount) {
        this.shieldDeviceCount = shieldDeviceCount;
    }

    public int getLinkDeviceCount() {
        return linkDeviceCount;
    }

    public void setLinkDeviceCount(int linkDeviceCount) {
        this.linkDeviceCount = linkDeviceCount;
    }

    public int getDisConnectedCount() {
        return disConnectedCount;
    }

    public void setDisConnectedCount(int disConnectedCount) {
        this.disConnectedCount = disConnectedCount;
    }

    public int getFireDeviceCount() {
        return fireDeviceCount;
    }

    public void setFireDeviceCount(int fireDeviceCount) {
        this.fireDeviceCount = fireDeviceCount;
    }

    public int getFireRiskCount() {
        return fireRiskCount;
    }

    public void setFireRiskCount(int fireRiskCount) {
        this.fireRiskCount = fireRiskCount;
    }

    public int getFaultDeviceCount() {
        return faultDeviceCount;
    }

    public void setFaultDeviceCount(int faultDeviceCount) {
        this.faultDeviceCount = faultDeviceCount;
    }
}
