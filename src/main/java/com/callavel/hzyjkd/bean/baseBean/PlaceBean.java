/*
 * Carries one place record as a Serializable bean: a manager contact, identifiers, addresses, a
 * LocationBean and two int state values. Setters store values as given, and the two manager
 * getters are the only accessors that rewrite what they return.
 */
package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

public class PlaceBean implements Serializable {

	private String managerPhone;
	private String managerName;
	private String placeGuid;
	private String placeName;
	private String placeId;
	private String placeAddress;
	private LocationBean placeLocation;
	private int placeStateCount;
	/**
	 * placeAddress and placeAddr are separate fields with separate accessors; setting one leaves
	 * the other untouched, so a caller must read the same one that was written.
	 */
	private String placeAddr;
	private int placeState;

	public String getPlaceAddr() {
		return placeAddr;
	}

	public void setPlaceAddr(String placeAddr) {
		this.placeAddr = placeAddr;
	}

	public int getPlaceState() {
		return placeState;
	}

	public void setPlaceState(int placeState) {
		this.placeState = placeState;
	}

	/**
	 * The "-" placeholder, or no value at all, is returned as an empty string. Any other value
	 * comes back unchanged.
	 */
	public String getManagerPhone() {
		return null == managerPhone || managerPhone.equals("-") ? "":managerPhone;
	}

	public void setManagerPhone(String managerPhone) {
		this.managerPhone = managerPhone;
	}

	/**
	 * Uses the same mapping as the phone getter, so a stored null or "-" reads back as "" and
	 * never as null; copying the getter result into the setter therefore replaces the placeholder
	 * with an empty string.
	 */
	public String getManagerName() {
		return null == managerName || managerName.equals("-") ? "":managerName;
	}

	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	public String getPlaceGuid() {
		return placeGuid;
	}

	public void setPlaceGuid(String placeGuid) {
		this.placeGuid = placeGuid;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public int getPlaceStateCount() {
		return placeStateCount;
	}

	public void setPlaceStateCount(int placeStateCount) {
		this.placeStateCount = placeStateCount;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getPlaceAddress() {
		return placeAddress;
	}

	public void setPlaceAddress(String placeAddress) {
		this.placeAddress = placeAddress;
	}

	public LocationBean getPlaceLocation() {
		return placeLocation;
	}

	public void setPlaceLocation(LocationBean placeLocation) {
		this.placeLocation = placeLocation;
	}
}
