/*
 * Holds a flag string and a list of CommendHistoryBean rows behind getters and setters; getRows
 * returns the stored list itself, so edits to it change this object.
 */
package com.alvebex.kypt.response;

import com.alvebex.kypt.entity.CommendHistoryBean;

import java.util.List;

public class CommendHistoryResponse {

    private String flag;
    private List<CommendHistoryBean> rows;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<CommendHistoryBean> getRows() {
        return rows;
    }

    public void setRows(List<CommendHistoryBean> rows) {
        this.rows = rows;
    }

}
