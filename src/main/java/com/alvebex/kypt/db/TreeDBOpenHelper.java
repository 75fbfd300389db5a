/*
 * Defines the SQLite schema for a local cache with two tables: a follow list and a flattened tree
 * of organisations and vehicles. It creates both tables on first open. Column names live in nested
 * interfaces so the data-access code in this package builds its queries from the same constants.
 */
package com.alvebex.kypt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TreeDBOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "kypt_tree.db";

	/**
	 * Raising this number makes onUpgrade run on the next open, and onUpgrade discards both
	 * tables.
	 */
	public final static int DATABASE_VERSION = 6;

	public TreeDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	interface Tables {
		String FOLLOW_TABLE = "follow_table";
		String TREE_TABLE = "tree_table";
	}

	interface FollowColumns {
		String IS_VEHICLE_ONLINE = "follow_is_vehicle_on_line";
		String AUTO_ID = "follow_auto_id";
		String OP_ID = "follow_op_id";
		String VEHICLE_NO = "follow_vehicle_no";
		String VID = "follow_vid";

	}

	interface TreeColumns {
		String IS_VEHICLE_ONLINE = "tree_is_vehicle_on_line";
		String VEHICLE_ID = "tree_id";
		String VEHICLE_NAME = "tree_name";
		String VEHICLE_PARENT_ID = "tree_parent_id";
		String OEM_CODE = "tree_oem_code";
		String COMMADDR = "tree_commaddr";
		String VEHICLE_TYPE = "tree_type";
		String VEHICLE_COUNT = "tree_vehicle_count";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("CREATE TABLE " + Tables.FOLLOW_TABLE + "("

				+ FollowColumns.AUTO_ID + "  TEXT PRIMARY KEY,"
				+ FollowColumns.IS_VEHICLE_ONLINE + "  INTEGER ,"
				+ FollowColumns.OP_ID + "  TEXT NOT NULL,"
				+ FollowColumns.VEHICLE_NO + " TEXT NOT NULL,"
				+ FollowColumns.VID + " TEXT" + ")");

		// The tree table has no primary key, so nothing stops two rows from sharing a tree_id.
		// Readers that key rows by id keep only one of them.
		db.execSQL("CREATE TABLE " + Tables.TREE_TABLE + "("

				+ TreeColumns.VEHICLE_ID + "  TEXT ,"
				+ TreeColumns.IS_VEHICLE_ONLINE + "  INTEGER ,"
				+ TreeColumns.VEHICLE_NAME + "  TEXT NOT NULL,"
				+ TreeColumns.VEHICLE_PARENT_ID + " TEXT,"
				+ TreeColumns.OEM_CODE + " TEXT,"
				+ TreeColumns.COMMADDR + " TEXT,"
				+ TreeColumns.VEHICLE_COUNT + " INTEGER,"
				+ TreeColumns.VEHICLE_TYPE + " INTEGER" + ")");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and recreates them empty. Cached rows are not
		// migrated.
		db.execSQL("DROP TABLE IF EXISTS " + Tables.FOLLOW_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + Tables.TREE_TABLE);
		onCreate(db);
	}

}
