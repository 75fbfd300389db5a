/*
 * Describes one camera channel record: identifiers, owning device and channel number, online and
 * control flags, network address, collection and group flags, and a position as text. Most fields
 * are public Strings that also have getters and setters, so direct field writes and setter calls
 * change the same state; only ACSPort is private and must go through its accessors. Nothing parses
 * or validates values, so longitude and latitude stay strings.
 */
package com.alvebex.kypt.entity;

public class Camera {
	public String ID; // 设备Id
	public String Name; // 设备名称
	public String DeviceID;// 所属设备
	public String ChannelNo;// 通道号
	public String Type;
	public String IsOnline;// 在线状态
	public String IsPTZControl;
	public String UserCapability;// 权限
	public String RecordPos;
	public String ACSIP;// 设备 IP
	/**
	 * A primitive int, so an unset port reads 0 rather than null, unlike every other field here.
	 */
	private int ACSPort;// 设备端口
	public String CollectedFlag;// 收藏状态
	public String GroupID;// 组ID
	public String CascadeFlag;
	public String Longitude;// 经度
	public String Latitude; // 纬度

	public int getACSPort() {
		return ACSPort;
	}

	/**
	 * Stores any int, including 0 or a negative number; no port range is checked.
	 */
	public void setACSPort(int aCSPort) {
		ACSPort = aCSPort;
	}

	public String getID() {
		return ID;
	}

	public String getACSIP() {
		return ACSIP;
	}

	public void setACSIP(String aCSIP) {
		ACSIP = aCSIP;
	}

	public String getCascadeFlag() {
		return CascadeFlag;
	}

	public void setCascadeFlag(String cascadeFlag) {
		CascadeFlag = cascadeFlag;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getChannelNo() {
		return ChannelNo;
	}

	public void setChannelNo(String channelNo) {
		ChannelNo = channelNo;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getIsOnline() {
		return IsOnline;
	}

	public void setIsOnline(String isOnline) {
		IsOnline = isOnline;
	}

	public String getIsPTZControl() {
		return IsPTZControl;
	}

	public void setIsPTZControl(String isPTZControl) {
		IsPTZControl = isPTZControl;
	}

	public String getUserCapability() {
		return UserCapability;
	}

	public void setUserCapability(String userCapability) {
		UserCapability = userCapability;
	}

	public String getRecordPos() {
		return RecordPos;
	}

	public void setRecordPos(String recordPos) {
		RecordPos = recordPos;
	}

	public String getCollectedFlag() {
		return CollectedFlag;
	}

	public void setCollectedFlag(String collectedFlag) {
		CollectedFlag = collectedFlag;
	}

	public String getGroupID() {
		return GroupID;
	}

	public void setGroupID(String groupID) {
		GroupID = groupID;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	/**
	 * Fields are concatenated as they are, so an unset String prints as 'null' in quotes, and
	 * ACSPort comes last and unquoted although it is declared mid-list; a fresh Camera ends with
	 * ..., Latitude='null', ACSPort=0}.
	 */
	@Override
	public String toString() {
		return "Camera{" + "ID='" + ID + '\'' + ", Name='" + Name + '\'' + ", DeviceID='" + DeviceID + '\'' + ", ChannelNo='" + ChannelNo
				+ '\'' + ", Type='" + Type + '\'' + ", IsOnline='" + IsOnline + '\'' + ", IsPTZControl='" + IsPTZControl + '\''
				+ ", UserCapability='" + UserCapability + '\'' + ", RecordPos='" + RecordPos + '\'' + ", ACSIP='" + ACSIP + '\''
				+ ", CollectedFlag='" + CollectedFlag + '\'' + ", GroupID='" + GroupID + '\'' + ", CascadeFlag='" + CascadeFlag + '\''
				+ ", Longitude='" + Longitude + '\'' + ", Latitude='" + Latitude + '\'' + ", ACSPort=" + ACSPort + '}';
	}
}
