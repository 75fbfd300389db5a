package com.alvebex.kypt.entity;

/**
 * funCbs	Int	映射下表
 * funId	String()	功能ID
 * funLevel	Int	功能等级
 * funName	String()	功能名称
 */

public class SysFunction {
    /**
     * Element type of LoginRows.sysFunctionArray. It defines no toString.
     */
    public int funCbs;
    public String funId;
    public int funLevel;
    public String funName;
}
