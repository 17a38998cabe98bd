/*
 * Holds six abnormality figures for a small-project analysis that count fire-safety places rather
 * than devices: disconnected, fire alarm, shielded, linked, faulty and fire-risk. Unlike the
 * industry-project bean, every figure here is a String. A figure is null until it is set, and
 * nothing here parses or validates it, so callers that need arithmetic must convert the text
 * themselves.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class AbnormalSmallProjectAnalysisBean {

    /**
     * 失联消防场所
     */
    private String disConnectedCount;

    /**
     * 火警消防场所
     */
    private String firePlaceCount;

    /**
     * 屏蔽消防场所
     */
    private String shieldPlaceCount;

    /**
     * 联动消防场所
     */
    private String linkPlaceCount;

    /**
     * 故障消防场所
     */
    private String faultPlaceCount;

    /**
     * 火灾隐患
     */
    private String fireRiskCount;

    public String getFirePlaceCount() {
        return firePlaceCount;
    }

    public void setFirePlaceCount(String firePlaceCount) {
        this.firePlaceCount = firePlaceCount;
    }

    public String getShieldPlaceCount() {
        return shieldPlaceCount;
    }

    public void setShieldPlaceCount(String shieldPlaceCount) {
        this.shieldPlaceCount = shieldPlaceCount;
    }

    public String getLinkPlaceCount() {
        return linkPlaceCount;
    }

    public void setLinkPlaceCount(String linkPlaceCount) {
        this.linkPlaceCount = linkPlaceCount;
    }

    /**
     * disConnectedCount has the same name as the industry bean's int field but is text here, so
     * values cannot pass between the two beans without conversion.
     */
    public String getDisConnectedCount() {
        return disConnectedCount;
    }

    public void setDisConnectedCount(String disConnectedCount) {
        this.disConnectedCount = disConnectedCount;
    }

    public String getFireRiskCount() {
        return fireRiskCount;
    }

    public void setFireRiskCount(String fireRiskCount) {
        this.fireRiskCount = fireRiskCount;
    }

    public String getFaultPlaceCount() {
        return faultPlaceCount;
    }

    public void setFaultPlaceCount(String faultPlaceCount) {
        this.faultPlaceCount = faultPlaceCount;
    }
}
