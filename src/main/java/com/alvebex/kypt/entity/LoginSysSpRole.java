package com.alvebex.kypt.entity;

/**
 * roleName String()	角色名称
 * roleId	String()	角色ID
 * roleType	String()	角色类型ID
 */


public class LoginSysSpRole {
    /**
     * Same fields as SysSpRole, which alone adds a toString.
     */
    public String roleName;
    public String roleId;
    public String roleType;
}
