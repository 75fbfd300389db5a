/*
 * Describes a dvr and the server address, port and login used to reach it; all eleven fields are
 * Strings, including numeric ones such as channelNum and dvrserPort, which callers must parse,
 * e.g. Integer.parseInt("8099").
 */
package com.alvebex.kypt.entity;

/**
 * channelNum : 2
 * dvrId : 39818fae7cd13d9f8ab6ac585f26c1de
 * dvrMakerCode : 2048
 * dvrMakerName : Ds-3200
 * dvrNo : 672417
 * dvrSimnum : 00000000000
 * dvrserIp : 192.168.1.60
 * dvrserPassword : <password>
 * dvrserPort : 8099
 * dvrserUsername : A
 * entId : 123
 */

public class VehicleDvr {
    public String channelNum;
    public String dvrId;
    public String dvrMakerCode;
    public String dvrMakerName;
    public String dvrNo;
    public String dvrSimnum;
    public String dvrserIp;
    public String dvrserPassword;
    public String dvrserPort;
    public String dvrserUsername;
    public String entId;

    @Override
    public String toString() {
        // Quotes each of the eleven fields in name='value' form, dvrserPassword included, so the
        // printed text carries that value wherever it is logged; a null field prints as 'null'.
        return "VehicleDvr{" +
                "channelNum='" + channelNum + '\'' +
                ", dvrId='" + dvrId + '\'' +
                ", dvrMakerCode='" + dvrMakerCode + '\'' +
                ", dvrMakerName='" + dvrMakerName + '\'' +
                ", dvrNo='" + dvrNo + '\'' +
                ", dvrSimnum='" + dvrSimnum + '\'' +
                ", dvrserIp='" + dvrserIp + '\'' +
                ", dvrserPassword='" + dvrserPassword + '\'' +
                ", dvrserPort='" + dvrserPort + '\'' +
                ", dvrserUsername='" + dvrserUsername + '\'' +
                ", entId='" + entId + '\'' +
                '}';
    }
}
