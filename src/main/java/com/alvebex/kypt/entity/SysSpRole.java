package com.alvebex.kypt.entity;

/**
 * roleName String()	角色名称
 * roleId	String()	角色ID
 * roleType	String()	角色类型ID
 */

public class SysSpRole {
    public String roleName;
    public String roleId;
    public String roleType;

    /**
     * Prints roleId before roleName, which is not field order.
     */
    @Override
    public String toString() {
        return "SysSpRole [roleId=" + roleId + ", roleName=" + roleName + ", roleType=" + roleType + "]";
    }
}
