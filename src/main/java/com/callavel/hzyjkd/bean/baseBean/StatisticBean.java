/*
 * Holds five project-level counts as Strings with plain getters and setters and no parsing, so
 * each count comes back in whatever text form it was set with and is null until set. Callers that
 * sum or compare these counts must convert them first and handle null or non-numeric text. Unlike
 * ProjectBean, it is not Serializable.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class StatisticBean {
    private String shieldProjectCount;
    private String faultProjectCount;
    private String disConnectedCount;
    private String fireRiskCount;
    private String fireProjectCount;

    public String getShieldProjectCount() {
        return shieldProjectCount;
    }

    public void setShieldProjectCount(String shieldProjectCount) {
        this.shieldProjectCount = shieldProjectCount;
    }

    public String getFaultProjectCount() {
        return faultProjectCount;
    }

    public void setFaultProjectCount(String faultProjectCount) {
        this.faultProjectCount = faultProjectCount;
    }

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

    public String getFireProjectCount() {
        return fireProjectCount;
    }

    public void setFireProjectCount(String fireProjectCount) {
        this.fireProjectCount = fireProjectCount;
    }
}
