/*
 * Holds one user's identity, contact, device and app details plus an unread-message count, as
 * plain fields with getters and setters. It implements Serializable but declares no
 * serialVersionUID, so adding or removing a field changes the computed one.
 */
package com.ixtanix.worldtrip.model.entity;

import java.io.Serializable;

public class AppUser implements Serializable{

	private String	id;
	private String	name;
	private String	mobile;
	private String	crowdType;

	/**
	 * Kept as a String. No parsing or format check happens here.
	 */
	private String lastActiveTime;
	private String deviceToken;
	private String mobileInfo;
	private String systemInfo;
	private String appVersion;
	/**
	 * A primitive int, so it reads 0 rather than null until set.
	 */
	private int messageNotRead;

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCrowdType() {
		return crowdType;
	}

	public void setCrowdType(String crowdType) {
		this.crowdType = crowdType;
	}

	public String getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(String lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getMobileInfo() {
		return mobileInfo;
	}

	public void setMobileInfo(String mobileInfo) {
		this.mobileInfo = mobileInfo;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getMessageNotRead() {
		return messageNotRead;
	}

	public void setMessageNotRead(int messageNotRead) {
		this.messageNotRead = messageNotRead;
	}
}
