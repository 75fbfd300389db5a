/*
 * Describes one node of an organization tree, with its id, name, parent id pId, level and child
 * nodes nested as an array. As a JsonReqUtil.GsonObj it supplies the tree request path and an
 * array parse type, so one reply yields the top-level nodes, each carrying its subtree.
 */
package com.ixrimex.app.bean;

import com.custom.util.jmvc.JsonReqUtil;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Arrays;

public class Organization implements JsonReqUtil.GsonObj, Serializable {
    @Expose
    public String id;
    @Expose
    public String name;
    @Expose
    public String pId;
    @Expose
    public String level;
    @Expose
    public Organization[] children;

    /**
     * True only for a non-null, non-empty children array, so a leaf node may have either null or
     * empty children.
     */
    public boolean hasChild() {
        return (children != null && children.length > 0);
    }

    @Override
    public String getInterface() {
        return "organization/findOrgSimpleTree.hd";
    }

    @Override
    public Type getTypeToken() {
        return new TypeToken<Organization[]>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "Organization{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", pId='" + pId + '\'' +
                ", level='" + level + '\'' +
                ", children=" + Arrays.toString(children) +
                '}';
    }
}
