/*
 * Serializable flat tree row: id, parentId and level place a node, with flags for parent, child
 * and expansion plus entType, busStatus, onlineNum and isStar.
 */
package com.alvebex.kypt.entity;

import java.io.Serializable;

public class TreeBean implements Serializable {

    public String id;
    public String name;
    public boolean hasParent;
    public boolean hasChild;
    public String parentId;
    public int level;
    public boolean expanded;
    public int entType;
    public int busStatus;
    public int onlineNum;
    public boolean isStar;

    public TreeBean() {
        super();
    }

    /**
     * Sets every field except isStar, which keeps its default false; the no-argument constructor
     * leaves all fields at their defaults.
     */
    public TreeBean(String id, String name, boolean hasParent, boolean hasChild, String parentId, int level, boolean expanded, int entType, int busStatus, int onlineNum) {
        super();
        this.id = id;
        this.name = name;
        this.hasParent = hasParent;
        this.hasChild = hasChild;
        this.parentId = parentId;
        this.level = level;
        this.expanded = expanded;
        this.entType = entType;
        this.busStatus = busStatus;
        this.onlineNum = onlineNum;
    }

}
