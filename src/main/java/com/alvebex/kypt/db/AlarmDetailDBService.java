/*
 * Caches alarm detail history rows in the t_alarm_detail_history table of the shared kypt.db file
 * and reads them back by vehicle, date and alarm type. The constructor opens the database through
 * AlarmDetailHistoryDBOpenHelper and makes sure the table exists before any other call. Saves
 * insert with replace-on-conflict, so a row with the same composite key overwrites the old one.
 * Empty vehicle ids and alarm types are stored and looked up as "-1", so saves and queries agree.
 * Each save or query opens the database itself and closes it when done.
 */
package com.alvebex.kypt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.alvebex.kypt.entity.AlarmDetailHistory;

import java.util.ArrayList;

public class AlarmDetailDBService {

	private AlarmDetailHistoryDBOpenHelper openHelper;

	public AlarmDetailDBService(Context context) {
		openHelper = new AlarmDetailHistoryDBOpenHelper(context);
		checkTable();
	}

	/**
	 * The alarm, photo and track history helpers all use kypt.db at version 1, so SQLiteOpenHelper
	 * runs onCreate only for the helper that first creates the file; this check creates this table
	 * when the file already existed without it.
	 */
	private void checkTable() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		if (!tableIsExist(db)) {
			openHelper.onCreate(db);
		}
	}

	/**
	 * Counts the sqlite_master entries of type table with this table's name; a failure is printed
	 * and reported as false, so checkTable then runs CREATE TABLE IF NOT EXISTS anyway.
	 */
	private boolean tableIsExist(SQLiteDatabase db) {
		boolean result = false;

		Cursor cursor = null;
		try {
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
					+ AlarmDetailHistoryDBOpenHelper.TABLE_NAME + "' ";
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	public void saveOrUpdateCache(AlarmDetailHistory toBeCached) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		String alarmType = toBeCached.getAlarmType();

		// Empty or null values become "-1" here and in findByVehicleId, so a query with an empty
		// type matches rows that were saved with an empty type.
		if (TextUtils.isEmpty(alarmType)) {
			alarmType = "-1";
		}

		String vehicleId = toBeCached.getVehicleId();

		if (TextUtils.isEmpty(vehicleId)) {
			vehicleId = "-1";
		}
		contentValues.put(AlarmDetailHistoryDBOpenHelper.COLUMN_VEHICLEID, vehicleId);
		contentValues.put(AlarmDetailHistoryDBOpenHelper.COLUMN_START_TIME, toBeCached.getStartTime());
		contentValues.put(AlarmDetailHistoryDBOpenHelper.COLUMN_END_TIME, toBeCached.getEndTime());
		contentValues.put(AlarmDetailHistoryDBOpenHelper.COLUMN_NUM, toBeCached.getNum());
		contentValues.put(AlarmDetailHistoryDBOpenHelper.COLUMN_DATE, toBeCached.getDate());
		contentValues.put(AlarmDetailHistoryDBOpenHelper.COLUMN_ALARM_TYPE, alarmType);
		try {
			// The primary key covers vehicle, start time, end time, alarm type and date, so saving
			// the same interval again replaces the row, for instance updating its num.
			db.insertWithOnConflict(AlarmDetailHistoryDBOpenHelper.TABLE_NAME, null, contentValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Returns every row matching all three values, or an empty list when nothing matches or the
	 * cursor is null. If a NullPointerException or SQLiteException is thrown mid-read, it is
	 * printed and the rows read so far are returned. The cursor and the database are closed in
	 * every case.
	 */
	public ArrayList<AlarmDetailHistory> findByVehicleId(String alarmType, String vehicleId, String alarmDate) {

		String vid = vehicleId;
		String type = alarmType;
		if (TextUtils.isEmpty(vehicleId)) {
			vid = "-1";
		}
		if (TextUtils.isEmpty(alarmType)) {
			type = "-1";
		}
		SQLiteDatabase db = openHelper.getReadableDatabase();

		String where = AlarmDetailHistoryDBOpenHelper.COLUMN_VEHICLEID + " = ? and "
				+ AlarmDetailHistoryDBOpenHelper.COLUMN_DATE + "=? and "
				+ AlarmDetailHistoryDBOpenHelper.COLUMN_ALARM_TYPE + " = ?";
		String[] whereValues = { vid, alarmDate, type };

		Cursor cursor = null;
		ArrayList<AlarmDetailHistory> datas = new ArrayList<AlarmDetailHistory>();
		try {
			cursor = db.query(AlarmDetailHistoryDBOpenHelper.TABLE_NAME, null, where, whereValues, null, null, null);
			if (cursor == null) {
				return datas;
			}

			while (cursor.moveToNext()) {
				String vId = cursor.getString(cursor.getColumnIndex(AlarmDetailHistoryDBOpenHelper.COLUMN_VEHICLEID));
				String startTime = cursor
						.getString(cursor.getColumnIndex(AlarmDetailHistoryDBOpenHelper.COLUMN_START_TIME));
				String endTime = cursor.getString(cursor.getColumnIndex(AlarmDetailHistoryDBOpenHelper.COLUMN_END_TIME));
				String num = cursor.getString(cursor.getColumnIndex(AlarmDetailHistoryDBOpenHelper.COLUMN_NUM));
				String date = cursor.getString(cursor.getColumnIndex(AlarmDetailHistoryDBOpenHelper.COLUMN_DATE));

				datas.add(new AlarmDetailHistory().setDate(date).setVehicleId(vId).setStartTime(startTime)
						.setEndTime(endTime).setNum(num));
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return datas;
	}

	/**
	 * Removes every row from this table only; the other tables in kypt.db are untouched.
	 */
	public void clearCache() {
		openHelper.deleteAll();
	}
}
