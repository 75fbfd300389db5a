/*
 * Wraps a reply: a flag string plus a list of ThousandMilesAlarm rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.ThousandMilesAlarm;

import java.util.List;

public class ThousandMilesAlarmResponse {
    public String flag;
    public List<ThousandMilesAlarm> rows;
    
}
