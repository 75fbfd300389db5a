/*
 * Wraps the cache tables in blocking read and write calls. Follow rows map to VehicleFind objects
 * and tree rows map to TreeNode objects. Each method asks the shared helper for a database, does
 * one operation and closes the database in a finally block, so nothing stays open between calls.
 * The two bulk inserts bind a compiled statement per item inside one transaction, so a failing
 * item leaves none of the batch written. Tree reads rebuild parent and child links in memory.
 * Errors are printed and swallowed, so callers see empty lists, null or no change instead of
 * exceptions.
 */
package com.alvebex.kypt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.alvebex.kypt.db.TreeDBOpenHelper.FollowColumns;
import com.alvebex.kypt.db.TreeDBOpenHelper.Tables;
import com.alvebex.kypt.db.TreeDBOpenHelper.TreeColumns;
import com.alvebex.kypt.entity.TreeNode;
import com.alvebex.kypt.entity.VehicleFind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TreeDBUtil {
	/**
	 * Shared by every method; each call gets a database from it and closes that database before
	 * returning.
	 */
	private TreeDBOpenHelper openHelper;

	public TreeDBUtil(Context context) {
		openHelper = new TreeDBOpenHelper(context);
	}

	/**
	 * Inserts one follow row. db.insert reports a constraint failure, such as a repeated autoId
	 * primary key, by returning -1 rather than throwing, so a duplicate is skipped without notice.
	 */
	public void saveFollow(String autoId, int isVehicleOnLien, String opId,
			String vehicleNo, String vid) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(TreeDBOpenHelper.FollowColumns.AUTO_ID, autoId);
			values.put(TreeDBOpenHelper.FollowColumns.IS_VEHICLE_ONLINE,
					isVehicleOnLien);
			values.put(TreeDBOpenHelper.FollowColumns.OP_ID, opId);
			values.put(TreeDBOpenHelper.FollowColumns.VEHICLE_NO, vehicleNo);
			values.put(TreeDBOpenHelper.FollowColumns.VID, vid);

			db.insert(TreeDBOpenHelper.Tables.FOLLOW_TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	public void deleteFollowAll() {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		try {
			// A null where clause removes every row in the follow table.
			db.delete(TreeDBOpenHelper.Tables.FOLLOW_TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

	}

	public void reomveFollow(String autoId) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		try {
			// Deletes by primary key, so at most one row is removed.
			db.delete(TreeDBOpenHelper.Tables.FOLLOW_TABLE,
					FollowColumns.AUTO_ID + "=?", new String[] { autoId });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

	}

	/**
	 * Returns an empty list when the table is empty or the query fails. A failure partway through
	 * keeps the rows already read.
	 */
	public List<VehicleFind> getFollowList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		List<VehicleFind> list = new ArrayList<VehicleFind>();
		try {
			cursor = db.query(Tables.FOLLOW_TABLE, null, null, null, null,
					null, null);
			while (cursor.moveToNext()) {
				VehicleFind vehicleFind = new VehicleFind();

				vehicleFind.autoId = cursor.getString(cursor
						.getColumnIndex(FollowColumns.AUTO_ID));
				vehicleFind.isVehicleOnLine = cursor.getInt(cursor
						.getColumnIndex(FollowColumns.IS_VEHICLE_ONLINE));
				vehicleFind.opId = cursor.getString(cursor
						.getColumnIndex(FollowColumns.OP_ID));
				vehicleFind.vehicleNo = cursor.getString(cursor
						.getColumnIndex(FollowColumns.VEHICLE_NO));
				vehicleFind.vid = cursor.getString(cursor
						.getColumnIndex(FollowColumns.VID));
				list.add(vehicleFind);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return list;

	}

	/**
	 * vid is not a key column. When several rows share a vid, only the first row the cursor
	 * returns is used. Null means no match or a failed query.
	 */
	public VehicleFind getFollow(String vid) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		VehicleFind vehicleFind = null;
		try {
			cursor = db.query(Tables.FOLLOW_TABLE, null,
					FollowColumns.VID + "=?", new String[] { vid }, null, null,
					null);
			if (cursor.moveToNext()) {
				vehicleFind = new VehicleFind();
				vehicleFind.autoId = cursor.getString(cursor
						.getColumnIndex(FollowColumns.AUTO_ID));
				vehicleFind.isVehicleOnLine = cursor.getInt(cursor
						.getColumnIndex(FollowColumns.IS_VEHICLE_ONLINE));
				vehicleFind.opId = cursor.getString(cursor
						.getColumnIndex(FollowColumns.OP_ID));
				vehicleFind.vehicleNo = cursor.getString(cursor
						.getColumnIndex(FollowColumns.VEHICLE_NO));
				vehicleFind.vid = cursor.getString(cursor
						.getColumnIndex(FollowColumns.VID));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return vehicleFind;

	}

	/**
	 * Appends rows without clearing the table, so rows already stored remain and ids can repeat.
	 */
	public void saveTrees(List<TreeNode> vehicleFinds) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		String sql = "insert into "
				+ TreeDBOpenHelper.Tables.TREE_TABLE
				+ "("
				+ "tree_is_vehicle_on_line"
				+ ","
				+ "tree_id"
				+ ","
				+ "tree_name"
				+ ","
				+ "tree_parent_id"
				+ ","
				+ "tree_oem_code"
				+ ","
				+ "tree_commaddr"
				+ ","
				+ "tree_vehicle_count"
				+ ","
				+ "tree_type"
				+ ") values(?,?,?,?,?,?,?,?)";
		// The transaction opens before the try, so endTransaction in finally always pairs with it.
		// setTransactionSuccessful is reached only after the last insert, so any exception rolls
		// back the whole batch.
		db.beginTransaction();
		try {
			SQLiteStatement statement = db.compileStatement(sql);
			for (TreeNode vehicleFind : vehicleFinds) {
				statement.bindLong(1, vehicleFind.getIsOnline());
				// id and name are bound as they are. A null in either throws, and the catch below
				// leaves the batch rolled back.
				statement.bindString(2, vehicleFind.getId());
				statement.bindString(3, vehicleFind.getName());
				// bindString does not accept null, so a missing parent id, oem code or commaddr is
				// stored as an empty string instead.
				statement
						.bindString(
								4,
								vehicleFind.getParentId() == null ? ""
										: vehicleFind.getParentId());

				statement.bindString(5, vehicleFind.oemCode == null ? ""
						: vehicleFind.oemCode);
				statement.bindString(6, vehicleFind.commaddr == null ? ""
						: vehicleFind.commaddr);
				statement.bindLong(7, vehicleFind.count);
				statement.bindLong(8, vehicleFind.getEntType());

				statement.executeInsert();
			}
			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (db != null)
				db.close();
		}
	}

	/**
	 * Sets only the online flag and count on rows whose tree_id matches. A node with no stored row
	 * changes nothing, and every row sharing that id is updated.
	 */
	public void updateTree(ArrayList<TreeNode> list) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		String sql = "update "
				+ TreeDBOpenHelper.Tables.TREE_TABLE
				+ " set "
				+ "tree_is_vehicle_on_line"
				+ "=?,"
				+ "tree_vehicle_count" + "=? where tree_id=?";
		try {
			SQLiteStatement statement = db.compileStatement(sql);

			db.beginTransaction();
			for (TreeNode treeNode : list) {
				statement.bindLong(1, treeNode.getIsOnline());
				statement.bindLong(2, treeNode.count);
				statement.bindString(3, treeNode.getId());

				statement.execute();
			}

			db.setTransactionSuccessful();

			db.endTransaction();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	public void deleteTreeAll() {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		try {
			db.delete(TreeDBOpenHelper.Tables.TREE_TABLE, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Loads the whole stored tree, links it, and returns only the top-level nodes. Descendants are
	 * reached through each node's children.
	 */
	public List<TreeNode> getTreeList() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		HashMap<String, TreeNode> map = new HashMap<String, TreeNode>();
		try {
			cursor = db.query(Tables.TREE_TABLE, null, null, null, null, null,
					null);
			while (cursor.moveToNext()) {
				TreeNode vehicleFind = new TreeNode();

				vehicleFind.isOnline = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.IS_VEHICLE_ONLINE));
				vehicleFind.id = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_ID));
				vehicleFind.name = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_NAME));
				vehicleFind.parentId = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_PARENT_ID));

				vehicleFind.entType = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.VEHICLE_TYPE));
				vehicleFind.oemCode = cursor.getString(cursor
						.getColumnIndex(TreeColumns.OEM_CODE));
				vehicleFind.commaddr = cursor.getString(cursor
						.getColumnIndex(TreeColumns.COMMADDR));
				vehicleFind.count = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.VEHICLE_COUNT));

				// Keyed by id, so a later row with the same id replaces an earlier one.
				map.put(vehicleFind.id, vehicleFind);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}

		ArrayList<TreeNode> mList = new ArrayList<TreeNode>();
		ArrayList<TreeNode> rootList = new ArrayList<TreeNode>();
		Set<String> keys = map.keySet();
		Collection<TreeNode> values = map.values();
		Iterator<TreeNode> iterator = values.iterator();
		while (iterator.hasNext()) {
			TreeNode treeNode = (TreeNode) iterator.next();
			// A node counts as a root when its parent id matches no loaded id. Example: rows
			// A(parent ""), B(parent A) and C(parent B) give keys {A,B,C}, so only A is a root.
			if (!keys.contains(treeNode.getParentId())) {
				rootList.add(treeNode);
			}
			mList.add(treeNode);
		}

		// Visits each unordered pair once, because j starts after i, and links the pair in
		// whichever direction the ids match. List order follows HashMap iteration, but that order
		// does not change which links form. Example: with [C,A,B], the pair (C,A) matches nothing,
		// (C,B) makes C a child of B, and (A,B) makes B a child of A. The work grows with the
		// square of the row count.
		for (int i = 0; i < mList.size(); i++) {
			TreeNode treeNode = mList.get(i);
			for (int j = i + 1; j < mList.size(); j++) {
				TreeNode treeNode2 = mList.get(j);
				if (treeNode2.getParentId().equals(treeNode.getId())) {
					treeNode.addNode(treeNode2);
					treeNode2.setParent(treeNode);
				} else if (treeNode2.getId().equals(treeNode.getParentId())) {
					treeNode2.addNode(treeNode);
					treeNode.setParent(treeNode2);
				}
			}
		}

		return rootList;

	}

	// 查询列表
	public List<TreeNode> searchTreeList(String where) {
		// Uses the same load-and-link steps as getTreeList, but loads only rows whose name
		// contains the text and whose type column equals 99. The filter usually drops a match's
		// parent, so most matches come back as separate roots. Links form only between matches
		// that are parent and child of each other.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		HashMap<String, TreeNode> map = new HashMap<String, TreeNode>();
		try {
			// The text is wrapped in % on both sides and passed as a bound argument, so it matches
			// anywhere in the name. Any % or _ inside the text also acts as a LIKE wildcard.
			cursor = db.query(Tables.TREE_TABLE, null, TreeColumns.VEHICLE_NAME
					+ " like ? " + "and " + TreeColumns.VEHICLE_TYPE + "=99",
					new String[] { "%" + where + "%" }, null, null, null);
			while (cursor.moveToNext()) {
				TreeNode vehicleFind = new TreeNode();
				vehicleFind.isOnline = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.IS_VEHICLE_ONLINE));
				vehicleFind.id = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_ID));
				vehicleFind.name = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_NAME));
				vehicleFind.parentId = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_PARENT_ID));

				vehicleFind.entType = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.VEHICLE_TYPE));
				vehicleFind.oemCode = cursor.getString(cursor
						.getColumnIndex(TreeColumns.OEM_CODE));
				vehicleFind.commaddr = cursor.getString(cursor
						.getColumnIndex(TreeColumns.COMMADDR));
				vehicleFind.count = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.VEHICLE_COUNT));

				map.put(vehicleFind.id, vehicleFind);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}

		ArrayList<TreeNode> mList = new ArrayList<TreeNode>();
		ArrayList<TreeNode> rootList = new ArrayList<TreeNode>();
		Set<String> keys = map.keySet();
		Collection<TreeNode> values = map.values();
		Iterator<TreeNode> iterator = values.iterator();
		while (iterator.hasNext()) {
			TreeNode treeNode = (TreeNode) iterator.next();
			if (!keys.contains(treeNode.getParentId())) {
				rootList.add(treeNode);
			}
			mList.add(treeNode);
		}

		for (int i = 0; i < mList.size(); i++) {
			TreeNode treeNode = mList.get(i);
			for (int j = i + 1; j < mList.size(); j++) {
				TreeNode treeNode2 = mList.get(j);
				if (treeNode2.getParentId().equals(treeNode.getId())) {
					treeNode.addNode(treeNode2);
					treeNode2.setParent(treeNode);
				} else if (treeNode2.getId().equals(treeNode.getParentId())) {
					treeNode2.addNode(treeNode);
					treeNode.setParent(treeNode2);
				}
			}
		}

		return rootList;

	}

	/**
	 * Returns the first row with this id, or null when none matches. Only id, name, oem code,
	 * commaddr and count are filled in. Online flag, parent id, type and links stay as a new
	 * TreeNode has them.
	 */
	public TreeNode getTree(String id) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		TreeNode vehicleFind = null;
		try {
			cursor = db.query(Tables.TREE_TABLE, null, TreeColumns.VEHICLE_ID
					+ "=?", new String[] { id }, null, null, null);
			if (cursor.moveToNext()) {
				vehicleFind = new TreeNode();
				vehicleFind.id = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_ID));
				vehicleFind.name = cursor.getString(cursor
						.getColumnIndex(TreeColumns.VEHICLE_NAME));
				vehicleFind.oemCode = cursor.getString(cursor
						.getColumnIndex(TreeColumns.OEM_CODE));
				vehicleFind.commaddr = cursor.getString(cursor
						.getColumnIndex(TreeColumns.COMMADDR));

				vehicleFind.count = cursor.getInt(cursor
						.getColumnIndex(TreeColumns.VEHICLE_COUNT));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return vehicleFind;

	}

	/**
	 * Bulk-inserts follow rows in one transaction. Auto id is the primary key, so an autoId that
	 * repeats within the list or is already stored makes executeInsert throw, and the whole batch
	 * rolls back. A null string field also throws from bindString.
	 */
	public void saveFollows(List<VehicleFind> list) {
		SQLiteDatabase db = openHelper.getWritableDatabase();

		String sql = "insert into "
				+ TreeDBOpenHelper.Tables.FOLLOW_TABLE
				+ "("
				+ "follow_auto_id"
				+ ","
				+ "follow_is_vehicle_on_line"
				+ ","
				+ "follow_op_id"
				+ ","
				+ "follow_vehicle_no"
				+ "," + "follow_vid" + ") values(?,?,?,?,?)";
		db.beginTransaction();
		try {
			SQLiteStatement statement = db.compileStatement(sql);
			for (VehicleFind vehicleFind : list) {

				statement.bindString(1, vehicleFind.autoId);
				statement.bindLong(2, vehicleFind.isVehicleOnLine);
				statement.bindString(3, vehicleFind.opId);
				statement.bindString(4, vehicleFind.vehicleNo);
				statement.bindString(5, vehicleFind.vid);

				statement.executeInsert();
			}

			db.setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();

			if (db != null)
				db.close();
		}

	}
}
