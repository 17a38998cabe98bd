/*
 * Describes one controller: its numeric id, device guid, type code and separate type name, device
 * count, display name, install place, and state both as text and as a numeric id. The paired code
 * and name fields are set independently, with no mapping here. Callers must therefore keep
 * controllerType in step with controllerTypeName and controllerStateId in step with
 * controllerState. Instances are Serializable.
 */
package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

public class ControllerBean implements Serializable {

    private int controllerId;

    private String deviceGuid;

    /**
     * 控制器类型
     */
    private int controllerType;

    /**
     * 设备数量
     */
    private int deviceCount;

    /**
     * 控制器名称
     */
    private String displayName;

    /**
     * 安装位置
     */
    private String installPlace;

    /**
     * 控制器状态
     */
    private String controllerState;

    /**
     * 控制器状态id
     */
    private int controllerStateId;

   /**
    * Type name, marked in the code as an extension parameter; it is not derived from
    * controllerType and stays null until set.
    */
   private String controllerTypeName ; // 扩展参数

    public int getControllerId() {
        return controllerId;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public void setDeviceGuid(String deviceGuid) {
                this.deviceGuid = deviceGuid;
            }

            public int getControllerType() {
                return controllerType;
            }

            public void setControllerType(int controllerType) {
                this.controllerType = controllerType;
            }

            /**
             * deviceCount is an int here and defaults to zero, while AdapterBean keeps its device
             * count as text.
             */
            public int getDeviceCount() {
                return deviceCount;
            }

            public void setDeviceCount(int deviceCount) {
                this.deviceCount = deviceCount;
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

            public String getControllerState() {
                return controllerState;
            }

            public void setControllerState(String controllerState) {
                this.controllerState = controllerState;
            }

            public int getControllerStateId() {
                return controllerStateId;
            }

            public void setControllerStateId(int controllerStateId) {
                this.controllerStateId = controllerStateId;
            }

            public String getControllerTypeName() {
                return controllerTypeName;
            }

            public void setControllerTypeName(String controllerTypeName) {
                this.controllerTypeName = controllerTypeName;
            }
}
