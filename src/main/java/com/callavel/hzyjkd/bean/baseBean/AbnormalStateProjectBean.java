/*
 * Describes one project listed under an abnormal state: its address, name and guid, its contact
 * person and phone, the state count as text, and a flag for a three-place site. Every field is a
 * plain mutable property with no validation.
 */
package com.callavel.hzyjkd.bean.baseBean;

public class AbnormalStateProjectBean {

    private String projectAddr;
    private String projectName;
    private String stateCount;
    private String linkMan;
    private String linkManPhone;
    private String projectGuid;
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

    public String getStateCount() {
        return stateCount;
    }

    public void setStateCount(String stateCount) {
        this.stateCount = stateCount;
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
     * The flag's accessors are isThreePlace() and setThreePlace(), so tools that derive names from
     * accessors see a property called threePlace, not isThreePlace.
     */
    public boolean isThreePlace() {
        return isThreePlace;
    }

    public void setThreePlace(boolean threePlace) {
        isThreePlace = threePlace;
    }
}
