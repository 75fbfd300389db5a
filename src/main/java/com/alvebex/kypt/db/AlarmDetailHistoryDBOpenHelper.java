/*
 * Defines the t_alarm_detail_history schema in kypt.db and the column names the service uses.
 * onCreate builds the table with six varchar(30) columns and a five-column primary key. onUpgrade
 * drops and recreates the table, so cached rows are lost on a version change, and deleteAll
 * empties it.
 */
package com.alvebex.kypt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvebex.kypt.common.KyptLog;

public class AlarmDetailHistoryDBOpenHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "kypt.db";
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "t_alarm_detail_history";

	public static final String COLUMN_VEHICLEID = "vehicle_id";
	public static final String COLUMN_START_TIME = "start_time";
	public static final String COLUMN_END_TIME = "end_time";
	public static final String COLUMN_NUM = "num";
	public static final String COLUMN_DATE = "alarm_date";
	public static final String COLUMN_ALARM_TYPE = "alarm_type";

	public AlarmDetailHistoryDBOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Because of IF NOT EXISTS, AlarmDetailDBService.checkTable can call this directly on a
	 * database that may already hold the table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// primary key 后面通过逗号分隔
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + COLUMN_VEHICLEID + " varchar(30), "

				+ COLUMN_DATE + " varchar(30), " + COLUMN_START_TIME + " varchar(30), " + COLUMN_END_TIME
				+ " varchar(30), " + COLUMN_NUM + " varchar(30), " + COLUMN_ALARM_TYPE + " varchar(30), "
				+ "primary key(" + COLUMN_VEHICLEID + "," + COLUMN_START_TIME + "," + COLUMN_END_TIME + ","
				+ COLUMN_ALARM_TYPE + "," + COLUMN_DATE + ")" + " ); ";

		KyptLog.v("sql:%s", sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);

		onCreate(db);

	}

	/**
	 * Returns the result of the unfiltered delete, or -1 if the delete threw; the database is
	 * closed either way.
	 */
	public int deleteAll() {

		SQLiteDatabase db = this.getWritableDatabase();
		int rows = -1;
		try {

			String whereClause = null;
			String[] whereArgs = null;
			rows = db.delete(TABLE_NAME, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (db != null) {
				db.close();
			}
		}
		return rows;
	}
}
