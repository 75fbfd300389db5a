/*
 * Background worker that refreshes the local cache from two HTTP form posts: first the
 * organisation and vehicle tree, then the follow list. Both posts use values taken from the start
 * intent. Each reply is parsed with Gson, the matching table is cleared and refilled through
 * TreeDBUtil, and a local broadcast with a fixed action string tells listeners to reload. The
 * intent extras are copied into fields before either fetch, because both fetches read them from
 * there.
 */
package com.alvebex.kypt.db;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alvebex.kypt.entity.MonitorOrgTree;
import com.alvebex.kypt.entity.TreeNode;
import com.alvebex.kypt.response.VehicleListResponse;
import com.alvebex.kypt.response.VehicleTreeResponse;
import com.alvebex.kypt.util.Contacts;
import com.alvebex.kypt.util.LogUtils;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeService extends IntentService {
	public final static String EXTRA_UUKEY = "uukey";
	public final static String EXTRA_ENT_ID = "ent_id";
	public final static String EXTRA_OP_ID = "op_id";
	public final static String EXTRA_ENT_TYPE = "ent_type";
	private static final String TAG = "TreeService";

	private String uukey;
	private String opId;
	private int entType;
	private String entId;

	private VehicleListResponse vehicleListResponse;
	private VehicleTreeResponse treeResponse;

	private List<TreeNode> mList;
	private LocalBroadcastManager instance;

	public TreeService() {
		super(TAG);
	}

	/**
	 * This runs on the service's worker thread. The tree is written on this thread too, before the
	 * follow list is fetched.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		uukey = intent.getStringExtra(EXTRA_UUKEY);
		entId = intent.getStringExtra(EXTRA_ENT_ID);
		// A missing entity type defaults to 0, which is then sent as both entType and treeType.
		entType = intent.getIntExtra(EXTRA_ENT_TYPE, 0);
		opId = intent.getStringExtra(EXTRA_OP_ID);
		instance = LocalBroadcastManager.getInstance(getApplicationContext());
		getTreeList();
		getFollowList();
	}

	private void getFollowList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("requestParam.equalMap.uukey", uukey);
		map.put("requestParam.equalMap.opId", opId);
		// An empty like filter on vehicleNo is sent, so no filtering by vehicle number is
		// requested.
		map.put("requestParam.likeMap.vehicleNo", "");
		String body = HttpRequest.post(Contacts.getVEHICLE_LIST_URL()).form(map).body();
		vehicleListResponse = new Gson().fromJson(body,
				VehicleListResponse.class);
		// A null parse result leaves the stored follow rows untouched. Any other reply replaces
		// them.
		if (vehicleListResponse == null) {
			return;
		}

		TreeDBUtil dbUtil = new TreeDBUtil(getApplicationContext());
		dbUtil.deleteFollowAll();
		dbUtil.saveFollows(vehicleListResponse.rows);
		LogUtils.e("关注列表写入成功");
		// sendBroadcast returns whether any receiver was registered for this action. The result is
		// only logged.
		LogUtils.e(instance.sendBroadcast(new Intent(
				"com.alvebex.kypt.fragment.RightFragemnt.UpdateFollowListReceiver"))
				+ "");

	}

	private void getTreeList() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("requestParam.equalMap.uukey", uukey);
		map.put("requestParam.equalMap.entId", entId);
		map.put("requestParam.equalMap.entType", String.valueOf(entType));
		map.put("requestParam.equalMap.treeType", String.valueOf(entType));
		map.put("requestParam.equalMap.root", "false");
		map.put("requestParam.likeMap.all", "all");
		String reader = HttpRequest.post(Contacts.getVEHICLE_TREE_URL()).form(map)
				.body();
		treeResponse = new Gson()
				.fromJson(reader, VehicleTreeResponse.class);
		// Returns before anything is deleted, so a missing or empty reply keeps the previous tree.
		if (treeResponse == null || treeResponse.rows == null || treeResponse.rows.isEmpty()) {
			return;
		}
		mList = new ArrayList<TreeNode>();
		final TreeDBUtil dbUtil = new TreeDBUtil(getApplicationContext());
		// The old tree rows are deleted here, before the new ones are saved below. A
		// read in between finds an empty table.
		dbUtil.deleteTreeAll();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only the first top-level entry is flattened. Any further entries in rows are not
				// stored.
				getNodeMap(mList, null, treeResponse.rows.get(0));
				dbUtil.saveTrees(mList);
				LogUtils.e("车辆列表写入成功");
				LogUtils.e(instance
						.sendBroadcast(new Intent(
								"com.alvebex.kypt.fragment.RightFragemnt.UpdateTreeListReceiver"))
						+ "");

			}
		}).run();

	}

	/**
	 * Flattens the tree depth first, adding each node before its children. Each node's parentId is
	 * its parent's entId, or "" for the top node. Example: R with children X and Y, and Z under X,
	 * yields R(""), X(R), Z(X), Y(R). Recursion depth equals tree depth.
	 */
	private void getNodeMap(List<TreeNode> list, MonitorOrgTree parent,
			MonitorOrgTree node) {

		List<MonitorOrgTree> childs = node.nodeList;
		String parentId = parent == null ? "" : parent.entId;

		TreeNode treeNode = new TreeNode();
		treeNode.name = node.entName;
		treeNode.entType = node.entType;
		treeNode.parentId = parentId;
		treeNode.id = node.entId;
		treeNode.isOnline = node.isVehicleOnLine;
		treeNode.oemCode = node.oemCode;
		treeNode.commaddr = node.commaddr;
		treeNode.count = node.serviceunitNum;
		list.add(treeNode);

		if (childs == null || childs.isEmpty()) {
			return;
		}
		for (MonitorOrgTree monitorOrgTree : childs) {
			getNodeMap(list, node, monitorOrgTree);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
