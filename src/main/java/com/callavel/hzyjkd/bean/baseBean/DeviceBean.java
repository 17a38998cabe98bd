/*
 * Minimal device record: guid, display name, install place, and the state both as text and as a
 * state id that is also kept as text.
 */
package com.callavel.hzyjkd.bean.baseBean;

 public class DeviceBean {

    private String deviceGuid;
    private String deviceState;
    private String displayName;
    private String installPlace;
    private  String  deviceStateId;

     public String getDeviceGuid() {
         return deviceGuid;
     }

     public void setDeviceGuid(String deviceGuid) {
         this.deviceGuid = deviceGuid;
     }

     public String getDeviceState() {
         return deviceState;
     }

     public void setDeviceState(String deviceState) {
         this.deviceState = deviceState;
     }

     public String getDisplayName() {
         return displayName;
     }

     public void setDisplayName(String displayName) {
         this.displayName = displayName;
     }

     public String getInstallPlace() {
         return installPlace;
     }

     public void setInstallPlace(String installPlace) {
         this.installPlace = installPlace;
     }

     /**
      * deviceStateId is a String here but an int in DeviceStateBean, so copying it between them
      * needs conversion.
      */
     public String getDeviceStateId() {
         return deviceStateId;
     }

     public void setDeviceStateId(String deviceStateId) {
         this.deviceStateId = deviceStateId;
     }
 }
