package com.alvebex.kypt.common;

import com.alvebex.kypt.entity.TreeNode;

/**
 * What the vehicle tree of the right menu reports to its host.
 */
public interface RightMenuEventCallBacks {

	/**
	 * A vehicle row was tapped; type is the command the tap stands for.
	 */
	void clickVehicle(String vid, String vehicleName, boolean isStar, String autoId, int type);

	/**
	 * A filter button (all, online, offline, ...) was chosen.
	 */
	void searchByType(int type);

	/**
	 * Follow the vehicle.
	 */
	void star(String vid);

	/**
	 * Stop following, by the id of the follow record.
	 */
	void unStar(String autoId);

	/**
	 * Stop following the vehicle of a tree row.
	 */
	void unStar(TreeNode n);
}
