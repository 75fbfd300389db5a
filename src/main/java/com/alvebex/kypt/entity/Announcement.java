/*
 * Public-field announcement record; publishTime is a long, while every other field is a String.
 */
package com.alvebex.kypt.entity;

public class Announcement {

	/*** 信息编号 */
	public String infoId;

	/*** 消息主题 */
	public String infoTheme;

	/*** 信息内容 */
	public String infoContent;
	public String imageUri;
	public String infoType;

	/*** 公司ID */
	public String entId;

	/*** 发布时间 */
	public long publishTime;

}
