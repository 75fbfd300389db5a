/*
 * Holds a flag, a list of Announcement rows and an integer total.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.Announcement;

import java.util.List;

public class AnnouncementResponse {
	public String flag;
	public List<Announcement> rows;
	public int total;
}
