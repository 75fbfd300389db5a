package com.alvebex.kypt.entity;

/**
 * opStartutc  long  账号生效时间
 * updateTime  long  最后更新时间
 * opCity  String()	所属城市
 * uukey	String()	唯一标识码
 * opEndutc	long	账号失效时间
 * opId	String()	用户ID
 * createTime	long	创建时间
 * opLoginname	String()	登录名
 * updateBy	String()	最后更新人
 * opName	String()	用户真实姓名
 * entName	String()	企业名称
 * opPass	String()	登录密码
 * opProvince  String()	所属省份
 * entType	Int	内部用户 1 客户 -1
 * opType	Int	用户类型:内部用户/ 普通用户/ 第三方用户
 * opStatus	Int	用户状态
 * mediaAddress	String()	多媒体服地址
 * isMember	Int	是否为联盟会员用户 -1 联盟用户 -0 非联盟用户
 * opSuper	Int	测试用户 1 测试用户 0 非测试用户
 * entId	String()	所属企业 ID
 * createBy	String()	创建人
 * enableFlag	Int	状态 0 失效 1 生效
 */

public class SysSpOperator {
    /**
     * Type of LoginRows.sysSpOperator. LoginSysSpOperator holds the same fields as a separate
     * type.
     */
    public long opStartutc;
    public long createTime;
    public String opCity;
    public String uukey;
    public long opEndutc;
    public String opId;
    public String opLoginname;
    public String updateBy;
    public String opName;
    public String entName;
    public String opPass;
    public String opProvince;
    public int entType;
    public int opType;
    public int opStatus;
    public String mediaAddress;
    public int isMember;
    public int opSuper;
    public String entId;
    public String createBy;
    /**
     * With opStartutc and opEndutc, this decides whether the account is live. An int never set
     * reads as 0.
     */
    public int enableFlag;
    public long updateTime;
}
