/*
 * Describes a single device in full. That covers its identity (guid, id, number, address), its
 * position (monitor area, place, loop, channel, controller, adapter), its display (name, install
 * place, camera), its analog reading and unit, its connection state, and a list of StateBean
 * entries. Two accessors compute instead of returning a field: hasAnalogValue checks the analog
 * fields against the "-" placeholder, and getInstallDate turns the stored TimeBean into text or
 * "-". Setters store raw values without checks. The class is Serializable, and that requirement
 * extends to the TimeBean and to every StateBean in the list.
 */
package com.callavel.hzyjkd.bean.baseBean;

import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.DateFormatUtils;

import java.io.Serializable;
import java.util.List;

public class DeviceInfoBean implements Serializable {

    private int deviceType;
    private String monitorAreaGuid;
    private String deviceNumber;
    private int deviceAddress;
    private String deviceGuid;
    /**
     * Stored as a TimeBean but read back through getInstallDate as a String, so the getter and
     * setter differ in type.
     */
    private TimeBean installDate;
    private String installPlace;
    private int stateGroupId;
    private String analogUnit;
    private String placeGuid;
    private String deviceId;
    private int channelId;
    /**
     * The list reference is stored and returned as given, not copied, so changes made to it
     * through either side show up in this bean.
     */
    private List<StateBean> deviceStateList;
    private int deviceFlag;
    private String displayName;
    private int loopId;
    private String adapterName;
    private String adapterAddr;
    private String moniterArea;
    private boolean isConnected;
    private String connectedName;
    private String cameraGuid;
    /**
     * Text reading that goes with analogUnit; a "-" in either field makes hasAnalogValue report no
     * value.
     */
    private String analogValue;

    /**
     * Controller type id as text, with a type name that is set separately; nothing here keeps the
     * two in step.
     */
    private String  controllerTypeId;
    private String controllerTypeName ; // 扩展参数


            public int getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(int deviceType) {
                this.deviceType = deviceType;
            }

            public String getAnalogValue() {
                return analogValue;
            }

            public void setAnalogValue(String analogValue) {
                this.analogValue = analogValue;
            }

            /**
             * True only when analogValue and analogUnit both differ from "-". For example, value
             * "23.5" with unit "-" gives false, and value "23.5" with unit "℃" gives true. An
             * empty string counts as present. Both fields are dereferenced, so both must be set
             * before calling.
             */
            public boolean hasAnalogValue() {
                return !this.analogValue.equals("-") && !this.analogUnit.equals("-");
            }

    /**
     * controllerId is declared here among the methods rather than with the other fields; where it
     * is declared has no effect on behavior.
     */
    private int controllerId;

            public int getControllerId() {
                return controllerId;
            }

            public void setControllerId(int controllerId) {
                this.controllerId = controllerId;
            }

            public int getLoopId() {
                return loopId;
            }

            public void setLoopId(int loopId) {
                this.loopId = loopId;
            }

            public String getCameraGuid() {
                return cameraGuid;
            }

            public void setCameraGuid(String cameraGuid) {
                this.cameraGuid = cameraGuid;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public String getMonitorAreaGuid() {
                return monitorAreaGuid;
            }

            public void setMonitorAreaGuid(String monitorAreaGuid) {
                this.monitorAreaGuid = monitorAreaGuid;
            }

            public String getDeviceNumber() {
                return deviceNumber;
            }

            public void setDeviceNumber(String deviceNumber) {
                this.deviceNumber = deviceNumber;
            }

            public int getDeviceAddress() {
                return deviceAddress;
            }

            public void setDeviceAddress(int deviceAddress) {
                this.deviceAddress = deviceAddress;
            }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public void setDeviceGuid(String deviceGuid) {
                this.deviceGuid = deviceGuid;
            }

            /**
             * Returns "-" when Const.isEmpty judges installDate empty, the same placeholder that
             * hasAnalogValue tests for. Otherwise it formats TimeBean.getTime() as yyyy-MM-dd
             * HH:mm:ss, a four-digit year through seconds on a 24-hour clock.
             */
            public String getInstallDate() {

                if(Const.isEmpty(this.installDate)){
                    return "-";
                }else{
                    return DateFormatUtils.format(this.installDate.getTime(), "yyyy-MM-dd HH:mm:ss");
                }
            }

            public void setInstallDate(TimeBean installDate) {
                this.installDate = installDate;
            }

            public String getInstallPlace() {
                return installPlace;
            }

            public void setInstallPlace(String installPlace) {
                this.installPlace = installPlace;
            }

            public int getStateGroupId() {
                return stateGroupId;
            }

            public void setStateGroupId(int stateGroupId) {
                this.stateGroupId = stateGroupId;
            }

            public String getAnalogUnit() {
                return analogUnit;
            }

            public void setAnalogUnit(String analogUnit) {
                this.analogUnit = analogUnit;
            }

            public String getPlaceGuid() {
                return placeGuid;
            }

            public void setPlaceGuid(String placeGuid) {
                this.placeGuid = placeGuid;
            }

            public int getChannelId() {
                return channelId;
            }

            public void setChannelId(int channelId) {
                this.channelId = channelId;
            }

            public List<StateBean> getDeviceStateList() {
                return deviceStateList;
            }

            public void setDeviceStateList(List<StateBean> deviceStateList) {
                this.deviceStateList = deviceStateList;
            }

            public int getDeviceFlag() {
                return deviceFlag;
            }

            public void setDeviceFlag(int deviceFlag) {
                this.deviceFlag = deviceFlag;
            }

            public String getAdapterName() {
                return adapterName;
            }

            public void setAdapterName(String adapterName) {
                this.adapterName = adapterName;
            }

            public String getAdapterAddr() {
                return adapterAddr;
            }

            public void setAdapterAddr(String adapterAddr) {
                this.adapterAddr = adapterAddr;
            }

            /**
             * moniterArea holds an area name as text apart from monitorAreaGuid; nothing here
             * links the two.
             */
            public String getMoniterArea() {
                return moniterArea;
            }

            public void setMoniterArea(String moniterArea) {
                this.moniterArea = moniterArea;
            }

            /**
             * isConnected and setConnected pair into one JavaBeans property named connected, and
             * connectedName is text that is set separately from it.
             */
            public boolean isConnected() {
                return isConnected;
            }

            public void setConnected(boolean connected) {
                isConnected = connected;
            }

            public String getConnectedName() {
                return connectedName;
            }

            public void setConnectedName(String connectedName) {
                this.connectedName = connectedName;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

    public String getControllerTypeId() {
        return controllerTypeId;
    }

    public void setControllerTypeId(String controllerTypeId) {
        this.controllerTypeId = controllerTypeId;
    }

    public String getControllerTypeName() {
        return controllerTypeName;
    }

    public void setControllerTypeName(String controllerTypeName) {
        this.controllerTypeName = controllerTypeName;
    }
}
