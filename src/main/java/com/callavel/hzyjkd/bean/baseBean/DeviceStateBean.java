/*
 * Records one device state entry. It holds which device it is (guid, number, display name, install
 * place, loop and channel), the project and place it belongs to, the state group, the state as
 * text and as a numeric id, and the time it was received. Only getReceiveTime does any work,
 * turning the stored TimeBean into text or "-"; every other accessor reads or writes a plain
 * field.
 */
package com.callavel.hzyjkd.bean.baseBean;

import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.DateFormatUtils;

public class DeviceStateBean {

    private int loopId;
    private String displayName;
    private String deviceNumber;
    /**
     * Set as a TimeBean and read back as a formatted String through getReceiveTime.
     */
    private TimeBean receiveTime;
    private String deviceGuid;
    private String installPlace;
    private int deviceStateId;
    private String projectGuid;
    private int stateGroupId;
    private String deviceState;
    private String placeGuid;
    private int channelId;

            public int getLoopId() {
                return loopId;
            }

            public void setLoopId(int loopId) {
                this.loopId = loopId;
            }

            public String getDisplayName() {
                return displayName;
            }

            public void setDisplayName(String displayName) {
                this.displayName = displayName;
            }

            public String getDeviceNumber() {
                return deviceNumber;
            }

            public void setDeviceNumber(String deviceNumber) {
                this.deviceNumber = deviceNumber;
            }

            /**
             * Returns "-" when Const.isEmpty considers receiveTime empty, otherwise
             * TimeBean.getTime() formatted as yyyy-MM-dd HH:mm:ss. The formatted strings sort in
             * time order, but "-" sorts before every one of them because '-' comes before the
             * digits. Ordering by receive time should therefore use the TimeBean rather than this
             * text.
             */
            public String getReceiveTime() {

                if(Const.isEmpty(this.receiveTime)){
                    return "-";
                }else{
                    return DateFormatUtils.format(this.receiveTime.getTime(), "yyyy-MM-dd HH:mm:ss");
                }
            }

            public void setReceiveTime(TimeBean receiveTime) {
                this.receiveTime = receiveTime;
            }

            public String getDeviceGuid() {
                return deviceGuid;
            }

            public void setDeviceGuid(String deviceGuid) {
                this.deviceGuid = deviceGuid;
            }

            public String getInstallPlace() {
                return installPlace;
            }

            public void setInstallPlace(String installPlace) {
                this.installPlace = installPlace;
            }

            /**
             * The state is kept both as this numeric id and as the text deviceState, with no
             * mapping here, so the two must be set together.
             */
            public int getDeviceStateId() {
                return deviceStateId;
            }

            public void setDeviceStateId(int deviceStateId) {
                this.deviceStateId = deviceStateId;
            }

            public String getProjectGuid() {
                return projectGuid;
            }

            public void setProjectGuid(String projectGuid) {
                this.projectGuid = projectGuid;
            }

            /**
             * stateGroupId is an int here, while AlertInfoBean keeps its stateGroup as text.
             */
            public int getStateGroupId() {
                return stateGroupId;
            }

            public void setStateGroupId(int stateGroupId) {
                this.stateGroupId = stateGroupId;
            }

            public String getDeviceState() {
                return deviceState;
            }

            public void setDeviceState(String deviceState) {
                this.deviceState = deviceState;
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
}
