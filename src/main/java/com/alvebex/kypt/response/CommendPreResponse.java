/*
 * Holds a flag string and a list of CommendPreBean rows behind getters and setters; getRows
 * returns the stored list itself, so changes to it show here.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.CommendPreBean;

import java.util.List;

public class CommendPreResponse {

    private String flag;
    private List<CommendPreBean> rows;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<CommendPreBean> getRows() {
        return rows;
    }

    public void setRows(List<CommendPreBean> rows) {
        this.rows = rows;
    }


}
