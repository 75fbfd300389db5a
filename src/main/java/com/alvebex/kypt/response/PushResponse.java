/*
 * Plain bean for one pushed message, with a getter and setter for each of its sixteen String
 * fields: infoId, infoTheme, sendType, commaddr, vid, speed, utc, direction, oilInstant,
 * engineRotateSpeed, dlat, dlon, isOnline, alarmType, alarmCode and vehicleNo. Every value is kept
 * as unparsed text, so any caller that treats one as a number or flag must parse it and handle
 * null or malformed input itself. Nothing is validated or defaulted, so a field that was never set
 * reads as null.
 */
package com.alvebex.kypt.response;

public class PushResponse {

    private String infoId;
    private String infoTheme;
    private String sendType;
    private String commaddr;
    private String vid;
    /**
     * speed, utc, direction, oilInstant, engineRotateSpeed, dlat and dlon are held as text; no
     * conversion or range check happens in this class.
     */
    private String speed;
    private String utc;
    private String direction;
    private String oilInstant;
    private String engineRotateSpeed;
    private String dlat;
    private String dlon;
    private String isOnline;


    /**
     * The alarm fields share the object with the values above; nothing here ties which of them are
     * filled to sendType.
     */
    private String alarmType;
    private String alarmCode;

    private String vehicleNo;

    /**
     * Accessors do no work beyond the field: each getter returns the stored reference and each
     * setter replaces it without checks, so null is accepted.
     */
    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoTheme() {
        return infoTheme;
    }

    public void setInfoTheme(String infoTheme) {
        this.infoTheme = infoTheme;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getCommaddr() {
        return commaddr;
    }

    public void setCommaddr(String commaddr) {
        this.commaddr = commaddr;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getUtc() {
        return utc;
    }

    public void setUtc(String utc) {
        this.utc = utc;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getOilInstant() {
        return oilInstant;
    }

    public void setOilInstant(String oilInstant) {
        this.oilInstant = oilInstant;
    }

    public String getEngineRotateSpeed() {
        return engineRotateSpeed;
    }

    public void setEngineRotateSpeed(String engineRotateSpeed) {
        this.engineRotateSpeed = engineRotateSpeed;
    }

    public String getDlat() {
        return dlat;
    }

    public void setDlat(String dlat) {
        this.dlat = dlat;
    }

    public String getDlon() {
        return dlon;
    }

    public void setDlon(String dlon) {
        this.dlon = dlon;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmCode() {
        return alarmCode;
    }

    public void setAlarmCode(String alarmCode) {
        this.alarmCode = alarmCode;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
