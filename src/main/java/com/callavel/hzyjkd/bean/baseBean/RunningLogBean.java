/*
 * Holds one log entry tied to a device, place and project, with state, handling details and two
 * TimeBean timestamps. Most accessors pass their fields through unchanged. The two time getters
 * instead turn the stored TimeBean into display text, returning "-" when Const.isEmpty judges it
 * empty and otherwise formatting its getTime() value with a fixed date-time pattern.
 */
package com.callavel.hzyjkd.bean.baseBean;

import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.DateFormatUtils;

import java.io.Serializable;

public class RunningLogBean implements Serializable {
	private String deviceTypeName;
	private String stateDelete;
	private String projectGuid;
	private String deviceGuid;
	private String logContent;
	private String logGuid;
	/**
	 * logStateGroupId and handleStateId are plain ints, so an unset value reads as 0, the same as
	 * an explicit 0.
	 */
	private int logStateGroupId;
	private String logStateGroupName;
	private String placeGuid;
	private String happenAddress;
	private String handleResult;
	private TimeBean happenTime;
	private TimeBean handleTime;
	private String handlePerson;
	private int handleStateId;

	public int getLogStateGroupId() {
		return logStateGroupId;
	}

	public void setLogStateGroupId(int logStateGroupId) {
		this.logStateGroupId = logStateGroupId;
	}

	public String getLogGuid() {
		return logGuid;
	}

	public void setLogGuid(String logGuid) {
		this.logGuid = logGuid;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public String getHappenAddress() {
		return happenAddress;
	}

	public void setHappenAddress(String happenAddress) {
		this.happenAddress = happenAddress;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}

	public int getHandleStateId() {
		return handleStateId;
	}

	public void setHandleStateId(int handleStateId) {
		this.handleStateId = handleStateId;
	}

	/**
	 * The getter returns a String while setHappenTime takes a TimeBean, so the raw TimeBean is
	 * never readable back through this class. The HH:mm:ss part gives zero-padded 24-hour text,
	 * for example 09:05:03 for three seconds past five past nine.
	 */
	public String getHappenTime() {
		if (Const.isEmpty(happenTime)) {
			return "-";
		}
		return DateFormatUtils.format(happenTime.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	public void setHappenTime(TimeBean happenTime) {
		this.happenTime = happenTime;
	}

	public String getProjectGuid() {
		return projectGuid;
	}

	public void setProjectGuid(String projectGuid) {
		this.projectGuid = projectGuid;
	}

	public String getDeviceGuid() {
		return deviceGuid;
	}

	public void setDeviceGuid(String deviceGuid) {
		this.deviceGuid = deviceGuid;
	}

	public String getStateDelete() {
		return stateDelete;
	}

	public void setStateDelete(String stateDelete) {
		this.stateDelete = stateDelete;
	}

	public String getHandlePerson() {
		return handlePerson;
	}

	public void setHandlePerson(String handlePerson) {
		this.handlePerson = handlePerson;
	}

	public String getHandleResult() {
		return handleResult;
	}

	public void setHandleResult(String handleResult) {
		this.handleResult = handleResult;
	}

	/**
	 * Same conversion as getHappenTime, applied to handleTime; callers see "-" for any time
	 * Const.isEmpty treats as empty, so they must check for it before parsing the result as a
	 * date.
	 */
	public String getHandleTime() {
		if (Const.isEmpty(handleTime)) {
			return "-";
		}
		return DateFormatUtils.format(handleTime.getTime(), "yyyy-MM-dd HH:mm:ss");
	}

	public void setHandleTime(TimeBean handleTime) {
		this.handleTime = handleTime;
	}

	public String getLogStateGroupName() {
		return logStateGroupName;
	}

	public void setLogStateGroupName(String logStateGroupName) {
		this.logStateGroupName = logStateGroupName;
	}

	public String getPlaceGuid() {
		return placeGuid;
	}

	public void setPlaceGuid(String placeGuid) {
		this.placeGuid = placeGuid;
	}
}
