/*
 * Serializable vehicle profile whose every field is a public String, also reachable through a
 * plain getter and setter per field; no accessor checks or converts its value. Numeric-sounding
 * values such as mileage, voltage or counts therefore arrive and leave as text and must be parsed
 * by callers.
 */
package com.alvebex.kypt.entity;

import java.io.Serializable;

public class Vehicle implements Serializable {

    public String city;
    public String entId;
    public String entName;
    public String pentName;
    public String prodName;
    public String province;
    public String vbrandCode;
    public String vehicleNo;
    /**
     * A String rather than an enum or int, so any value the data source sends is accepted
     * unchanged.
     */
    public String vehicleOperationState;
    /**
     * vid is a String here but an int in ThVehicleStatus, so matching records across the two needs
     * a conversion.
     */
    public String vid;
    /**
     * Stored as a String, so no unit or numeric range is enforced.
     */
    public String voltage;
    public String watt;
    public String wheelBase;
    public String vehicleTypeName;
    public String staffName;
    /**
     * Held as text, so leading zeros or a plus sign are kept exactly as given.
     */
    public String mobilephone;
    public String engineNo;
    public String insuranceState;
    /**
     * Mileage held as text; parse with care, since nothing here guarantees a numeric format or a
     * non-null value.
     */
    public String vehicleMileage;
    /**
     * Count kept as a String, so sorting these values compares them as text, where "10" sorts
     * before "9".
     */
    public String vehicleCommandCount;
    public String vehicleMediaCount;

    /**
     * Getters and setters read and write the public fields directly, so a direct field write and a
     * setter call have the same effect.
     */
    public String getCity() {
        return city;
    }

    /**
     * Setters return void, unlike PhotoHistory's chaining setters, so each call is a separate
     * statement.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getEntId() {
        return entId;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getPentName() {
        return pentName;
    }

    public void setPentName(String pentName) {
        this.pentName = pentName;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getVbrandCode() {
        return vbrandCode;
    }

    public void setVbrandCode(String vbrandCode) {
        this.vbrandCode = vbrandCode;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getVehicleOperationState() {
        return vehicleOperationState;
    }

    public void setVehicleOperationState(String vehicleOperationState) {
        this.vehicleOperationState = vehicleOperationState;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getWatt() {
        return watt;
    }

    public void setWatt(String watt) {
        this.watt = watt;
    }

    public String getWheelBase() {
        return wheelBase;
    }

    public void setWheelBase(String wheelBase) {
        this.wheelBase = wheelBase;
    }

    public String getVehicleTypeName() {
        return vehicleTypeName;
    }

    public void setVehicleTypeName(String vehicleTypeName) {
        this.vehicleTypeName = vehicleTypeName;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getInsuranceState() {
        return insuranceState;
    }

    public void setInsuranceState(String insuranceState) {
        this.insuranceState = insuranceState;
    }

    public String getVehicleMileage() {
        return vehicleMileage;
    }

    public void setVehicleMileage(String vehicleMileage) {
        this.vehicleMileage = vehicleMileage;
    }

    public String getVehicleCommandCount() {
        return vehicleCommandCount;
    }

    public void setVehicleCommandCount(String vehicleCommandCount) {
        this.vehicleCommandCount = vehicleCommandCount;
    }

    public String getVehicleMediaCount() {
        return vehicleMediaCount;
    }

    public void setVehicleMediaCount(String vehicleMediaCount) {
        this.vehicleMediaCount = vehicleMediaCount;
    }

    @Override
    public String toString() {
        // Prints only the fields from city through wheelBase; vehicleTypeName, staffName,
        // mobilephone, engineNo, insuranceState, vehicleMileage and both counts are left out, so
        // log output does not show them.
        return "Vehicle [city=" + city + ", entId=" + entId + ", entName=" + entName + ", pentName=" + pentName + ", prodName=" + prodName + ", province=" + province + ", vbrandCode=" + vbrandCode + ", vehicleNo=" + vehicleNo + ", vehicleOperationState=" + vehicleOperationState + ", vid=" + vid + ", voltage=" + voltage + ", watt=" + watt + ", wheelBase=" + wheelBase + "]";
    }


}
