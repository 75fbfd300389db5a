/*
 * Holds a flag string and a single Announcement under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.Announcement;

public class AnnouncementDetailResponse {
  public String flag;
  public Announcement rows;
}
