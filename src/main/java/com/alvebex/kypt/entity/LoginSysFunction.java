package com.alvebex.kypt.entity;

/**
 * funCbs	Int	映射下表
 * funId	String()	功能ID
 * funLevel	Int	功能等级
 * funName	String()	功能名称
 */


public class LoginSysFunction {
    /**
     * Same fields as SysFunction but a distinct type with no shared parent.
     */
    public int funCbs;
    public String funId;
    public int funLevel;
    public String funName;
}
