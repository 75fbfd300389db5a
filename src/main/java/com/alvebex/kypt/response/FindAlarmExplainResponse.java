/*
 * Serializable holder of a flag string and a list of FindAlarmExplainRows under rows.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.FindAlarmExplainRows;

import java.io.Serializable;
import java.util.List;

public class FindAlarmExplainResponse implements Serializable {


    public String flag;
    public List<FindAlarmExplainRows> rows;


}
