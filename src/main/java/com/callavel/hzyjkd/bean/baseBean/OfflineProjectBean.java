/*
 * Holds one project record as plain mutable fields, each read and written only through its own
 * getter and setter, with no checks or conversion. The disconnected-adapter count is kept as a
 * String, so callers must parse it themselves, and a null or non-numeric value passes through
 * unchanged. Unlike ProjectBean and PlaceBean, this class is not Serializable.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class OfflineProjectBean {
    private String linkMan;
    private String linkManPhone;
    private String projectAddr;
    private String projectName;
    private String projectGuid;
    private String disConnectedAdapterCount;
    private boolean isThreePlace;

    public String getLinkManPhone() {
        return linkManPhone;
    }

    public void setLinkManPhone(String linkManPhone) {
        this.linkManPhone = linkManPhone;
    }

    public String getProjectAddr() {
        return projectAddr;
    }

    public void setProjectAddr(String projectAddr) {
        this.projectAddr = projectAddr;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDisConnectedAdapterCount() {
        return disConnectedAdapterCount;
    }

    public void setDisConnectedAdapterCount(String disConnectedAdapterCount) {
        this.disConnectedAdapterCount = disConnectedAdapterCount;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    /**
     * The accessor pair isThreePlace/setThreePlace yields the bean property name threePlace, while
     * the field itself is named isThreePlace; the value is false until set.
     */
    public boolean isThreePlace() {
        return isThreePlace;
    }

    public void setThreePlace(boolean threePlace) {
        isThreePlace = threePlace;
    }
}
