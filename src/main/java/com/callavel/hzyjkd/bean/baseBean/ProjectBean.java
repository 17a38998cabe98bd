/*
 * Holds one project's summary as a Serializable bean: name, identifiers, an int state code, three
 * counts kept as Strings, map coordinates and a three-place flag. Every accessor stores or returns
 * its field as is, without parsing or defaults.
 */
package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

public class ProjectBean implements Serializable {
    private String earlyFireCount;
    private String projectName;
    private String faultCount;
    /**
     * Plain int, so it reads 0 when never set and an unset state cannot be told apart from state
     * 0.
     */
    private int projectState;
    private String projectGuid;
    private String fireCount;
    private String projectId;
    /**
     * Boxed Double, so latitude and longitude stay null until set; assigning a getter result that
     * is still null to a primitive double throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    private boolean isThreePlace;

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getEarlyFireCount() {
        return earlyFireCount;
    }

    public void setEarlyFireCount(String earlyFireCount) {
        this.earlyFireCount = earlyFireCount;
    }

    public String getFaultCount() {
        return faultCount;
    }

    public void setFaultCount(String faultCount) {
        this.faultCount = faultCount;
    }

    public int getProjectState() {
        return projectState;
    }

    public void setProjectState(int projectState) {
        this.projectState = projectState;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public String getFireCount() {
        return fireCount;
    }

    public void setFireCount(String fireCount) {
        this.fireCount = fireCount;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public boolean isThreePlace() {
        return isThreePlace;
    }

    public void setThreePlace(boolean threePlace) {
        isThreePlace = threePlace;
    }
}
