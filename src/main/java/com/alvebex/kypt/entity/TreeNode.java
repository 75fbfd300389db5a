/*
 * Mutable tree node holding its children list and parent link separately: addNode only touches the
 * list, so callers must also call setParent for getLevel, isParent and isParentCollapsed to work,
 * as these climb the parent chain.
 */
package com.alvebex.kypt.entity;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private TreeNode parent = null;
    private List<TreeNode> childrens;
    private boolean isChecked = false;
    private boolean isExpand = false;
    public String name;
    public int entType;
    public String parentId = null;
    public String id = null;
    public int isOnline;
    public String oemCode;
    public String commaddr;
    public int count;

    public TreeNode() {
        super();
        childrens = new ArrayList<TreeNode>();
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public List<TreeNode> getChildrens() {
        return childrens;
    }

    public boolean isRoot() {
        return (parent == null);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isExplaned() {
        return this.isExpand;
    }

    public void setExplaned(boolean isExplaned) {
        this.isExpand = isExplaned;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getEntType() {
        return entType;
    }

    public void setEntType(int entType) {
        this.entType = entType;
    }

    /**
     * No equals is declared, so contains checks identity: one object is added once, but two nodes
     * with equal fields both go in.
     */
    public void addNode(TreeNode node) {
        if (!childrens.contains(node)) {
            childrens.add(node);
        }
    }

    /**
     * Does nothing when the node is absent, and never clears the removed node's parent link.
     */
    public void removeNode(TreeNode node) {
        if (childrens.contains(node)) {
            childrens.remove(node);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when location is outside 0..size-1.
     */
    public void removeNode(int location) {
        childrens.remove(location);
    }

    public void clears() {
        childrens.clear();
    }

    /**
     * True when the argument is any ancestor, not just the direct parent: for C under B under A,
     * C.isParent(A) recurses through B.
     */
    public boolean isParent(TreeNode parent) {
        if (this.parent == null) {
            return false;
        }
        return (this.parent.equals(parent)) ? true : this.parent
                .isParent(parent);
    }

    /**
     * Recursion counts steps to the root: root 0, child 1, grandchild 2.
     */
    public int getLevel() {
        return (parent == null) ? 0 : parent.getLevel() + 1;
    }

    /**
     * True once any ancestor is collapsed; a root returns false.
     */
    public boolean isParentCollapsed() {
        if (parent == null) {
            return false;
        }
        return (!parent.isExplaned()) ? true : parent.isParentCollapsed();
    }

    /**
     * Only entType 99 is a leaf; a node of another type with no children is still not one.
     */
    public boolean isLeaf() {
        return entType == MonitorOrgTree.TYPE_VEHICLE ? true : false;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        return "\nTreeNode [name=" + name + ", entType=" + entType + ", isChecked=" + isChecked + ", isExpand=" + isExpand + ", parentId=" + parentId + ", id=" + id + ", isOnline=" + isOnline + ", oemCode=" + oemCode + ", commaddr=" + commaddr + ", count=" + count + "]";
    }


}
