package com.alvebex.kypt.entity;

import java.util.ArrayList;

/**
 * entId	String()	企业ID
 * parentId	String()	上级企业id
 * vehicleParentId          String() 上级车队id
 * entName	String()	企业名称
 * entType	Int	0  企业  2 车队  99 车辆
 * nodeList	Array	树对象集合
 * oemCode	String()  车厂代码
 * commaddr	String()  终端卡号
 * isVehicleOnLine  int 0离线  1在线
 * isdeteam String() 1 车队  0不是
 * onlineNum  int 车队在线车辆数
 * serviceunitNum int 服务单位数
 */

public class MonitorOrgTree {
    /**
     * The entType value that marks a vehicle node. TreeNode.isLeaf compares against it, so
     * changing it changes which nodes count as leaves.
     */
    public final static int TYPE_VEHICLE = 99;
    public String entId;
    public String parentId;
    public String entName;
    public int entType;
    /**
     * Children share this type, so the tree nests to any depth. Null until a list is assigned.
     */
    public ArrayList<MonitorOrgTree> nodeList;
    public String oemCode;
    public String commaddr;
    public int isVehicleOnLine;
    public String isdeteam;
    public int onlineNum;
    public int serviceunitNum;
    public String vehicleParentId;
}
