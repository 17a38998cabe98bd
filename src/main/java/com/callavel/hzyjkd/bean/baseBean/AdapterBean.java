/*
 * Carries one adapter's details: address, name, type number, state text and state id, monitoring
 * area, owning area, signal source and its name, signal strength, ICCID, controller and device
 * counts, prepayment, and connection status with its change time. Nearly every accessor returns
 * its field directly. The one derived value is the connection-change time, which is stored as a
 * TimeBean and read back as formatted text. Because the class is Serializable, every non-transient
 * field, including the TimeBean, has to be serializable for an instance to be written out.
 */
package com.callavel.hzyjkd.bean.baseBean;

import com.callavel.hzyjkd.utils.DateFormatUtils;

import java.io.Serializable;

public class AdapterBean implements Serializable {

    /**
     * 地址
     */
    private String adapterAddress;

    /**
     * 适配器状态id
     */
    private int adapterStateId;

    /**
     * 适配器名称
     */
    private String adapterName;

    /**
     * GUID
     *
     */
    private  String monitorAreaGuid;

    /**
     * 区域名称
     *
     */
    private  String monitorAreaName;

    private  String adapterType;//适配器编号

    private  String  deviceCount;// 设备数量

    private  boolean isConnected;//连接状态

    /**
     * Kept as the raw TimeBean, so the setter takes a TimeBean while getConnectedChangeTime
     * returns a String.
     */
    private  TimeBean connectedChangeTime; //设备的状态改变时间

    /**
     * 控制器数量
     */
            private String controllerCount;


    /**
     * 预付款
     */
            private String prepayment;


    /**
     * 信号来源id
     */
            private  String  signalSource;
            /**
             * Display name that goes with signalSource; nothing here keeps the two in step, so a
             * caller that changes one must also set the other.
             */
            private  String signalSourceName;

    /**
     * 适配器状态
     */
            private String adapterState;

    /**
     * 是否有控制器
     */
            private boolean hasController;

    /**
     * 所属区域名称
     */
    private String belongArea;

    /**
     * 信号强度
     */
    private String signalStrength;

    /**
     * ICCID
     */
    private String ICCID;

            public String getICCID(){
                return ICCID;
            }

            public void setICCID(String s){
                ICCID = s;
            }

            public String getBelongArea() {
                return belongArea;
            }

            public void setBelongArea(String belongArea) {
                this.belongArea = belongArea;
            }

            public String getSignalSourceName() {
                return signalSourceName;
            }

            public void setSignalSourceName(String signalSourceName) {
                this.signalSourceName = signalSourceName;
            }

            public String getSignalStrength() {
                return signalStrength;
            }

            public void setSignalStrength(String signalStrength) {
                this.signalStrength = signalStrength;
            }

            public String getMonitorAreaGuid() {
                return monitorAreaGuid;
            }

            public void setMonitorAreaGuid(String monitorAreaGuid) {
                this.monitorAreaGuid = monitorAreaGuid;
            }

            public String getMonitorAreaName() {
                return monitorAreaName;
            }

            public void setMonitorAreaName(String monitorAreaName) {
                this.monitorAreaName = monitorAreaName;
            }

            /**
             * Under JavaBeans naming this getter implies a property called connected while
             * setIsConnected implies one called isConnected, so tools that pair accessors by name
             * treat them as two separate properties.
             */
            public boolean isConnected() {
                return isConnected;
            }

            public void setIsConnected(boolean connected) {
                isConnected = connected;
            }

            /**
             * Formats the TimeBean's time with DateFormatUtils as yyyy-MM-dd HH:mm:ss, a
             * four-digit year through seconds on a 24-hour clock. Unlike the date getters in
             * DeviceInfoBean and DeviceStateBean, it has no "-" fallback, so connectedChangeTime
             * must be set before this is read.
             */
            public String getConnectedChangeTime() {
                return DateFormatUtils.format(this.connectedChangeTime.getTime(),"yyyy-MM-dd HH:mm:ss");
            }

            public void setConnectedChangeTime(TimeBean connectedChangeTime) {
                this.connectedChangeTime = connectedChangeTime;
            }

            /**
             * controllerCount and deviceCount are text, and hasController is a separate boolean;
             * nothing here derives one from another.
             */
            public String getControllerCount() {
                return controllerCount;
            }

            public void setControllerCount(String controllerCount) {
                this.controllerCount = controllerCount;
            }

            public String getAdapterType() {
                return adapterType;
            }

            public void setAdapterType(String adapterType) {
                this.adapterType = adapterType;
            }

            public String getPrepayment() {
                return prepayment;
            }

            public void setPrepayment(String prepayment) {
                this.prepayment = prepayment;
            }

            public String getSignalSource() {
                return signalSource;
            }

            public void setSignalSource(String signalSource) {
                this.signalSource = signalSource;
            }

            public String getAdapterState() {
                return adapterState;
            }

            public void setAdapterState(String adapterState) {
                this.adapterState = adapterState;
            }

            public String getAdapterAddress() {
                return adapterAddress;
            }

            public void setAdapterAddress(String adapterAddress) {
                this.adapterAddress = adapterAddress;
            }

            /**
             * The numeric adapterStateId and the text adapterState are set on their own; this
             * class holds no mapping between them.
             */
            public int getAdapterStateId() {
                return adapterStateId;
            }

            public void setAdapterStateId(int adapterStateId) {
                this.adapterStateId = adapterStateId;
            }

            public String getAdapterName() {
                return adapterName;
            }

            public void setAdapterName(String adapterName) {
                this.adapterName = adapterName;
            }

            public String getDeviceCount() {
                return deviceCount;
            }

            public void setDeviceCount(String deviceCount) {
                this.deviceCount = deviceCount;
            }

            public boolean isHasController() {
                return hasController;
            }

            public void setHasController(boolean hasController) {
                this.hasController = hasController;
            }
        }
