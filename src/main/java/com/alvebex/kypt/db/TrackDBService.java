/*
 * Caches track history rows in t_track_history of the shared kypt.db and reads them back by
 * vehicle and date. Construction opens the database through TrackHistoryDBOpenHelper and creates
 * the table if it is missing. Each save inserts with replace-on-conflict on the key of vehicle,
 * start time, end time and date. Each query returns the matching rows as TrackHistory objects,
 * with values stored and matched as given.
 */
package com.alvebex.kypt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvebex.kypt.entity.TrackHistory;

import java.util.ArrayList;

public class TrackDBService {

	private TrackHistoryDBOpenHelper openHelper;

	public TrackDBService(Context context) {
		openHelper = new TrackHistoryDBOpenHelper(context);
		checkTable();
	}

	/**
	 * Needed because several helpers share kypt.db at version 1, so this table's onCreate is not
	 * sure to have run when the file was made.
	 */
	private void checkTable() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		if (!tableIsExist(db)) {
			openHelper.onCreate(db);
		}
	}

	/**
	 * Reports true only when sqlite_master lists a table with this name; an error is printed and
	 * counts as false.
	 */
	private boolean tableIsExist(SQLiteDatabase db) {
		boolean result = false;

		Cursor cursor = null;
		try {
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
					+ TrackHistoryDBOpenHelper.TABLE_NAME + "' ";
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

	public void saveOrUpdateCache(TrackHistory toBeCached) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put(TrackHistoryDBOpenHelper.COLUMN_VEHICLEID, toBeCached.getVehicleId());
		contentValues.put(TrackHistoryDBOpenHelper.COLUMN_START_TIME, toBeCached.getStartTime());
		contentValues.put(TrackHistoryDBOpenHelper.COLUMN_END_TIME, toBeCached.getEndTime());
		contentValues.put(TrackHistoryDBOpenHelper.COLUMN_NUM, toBeCached.getNum());
		contentValues.put(TrackHistoryDBOpenHelper.COLUMN_DATE, toBeCached.getDate());
		try {
			// Saving the same vehicle, start, end and date again replaces the earlier row, so num
			// holds the value from the last save.
			db.insertWithOnConflict(TrackHistoryDBOpenHelper.TABLE_NAME, null, contentValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Any exception while querying or reading is printed and the rows collected so far are
	 * returned, so callers get an empty or partial list instead of an error. The cursor and the
	 * database are closed in every case.
	 */
	public ArrayList<TrackHistory> findByVehicleId(String vehicleId, String alarmDate) {
		SQLiteDatabase db = openHelper.getReadableDatabase();

		String where = TrackHistoryDBOpenHelper.COLUMN_VEHICLEID + " = ? and "
				+ TrackHistoryDBOpenHelper.COLUMN_DATE + "=?";

		String[] whereValues = { vehicleId, alarmDate };

		Cursor cursor = null;
		ArrayList<TrackHistory> datas = new ArrayList<TrackHistory>();
		try {
			cursor = db.query(TrackHistoryDBOpenHelper.TABLE_NAME, null, where, whereValues, null, null, null);
			if (cursor == null) {
				return datas;
			}

			while (cursor.moveToNext()) {
				String vId = cursor.getString(cursor.getColumnIndex(TrackHistoryDBOpenHelper.COLUMN_VEHICLEID));
				String startTime = cursor.getString(
						cursor.getColumnIndex(TrackHistoryDBOpenHelper.COLUMN_START_TIME));
				String endTime = cursor
						.getString(cursor.getColumnIndex(TrackHistoryDBOpenHelper.COLUMN_END_TIME));
				String num = cursor.getString(cursor.getColumnIndex(TrackHistoryDBOpenHelper.COLUMN_NUM));
				String date = cursor.getString(cursor.getColumnIndex(TrackHistoryDBOpenHelper.COLUMN_DATE));

				datas.add(new TrackHistory().setDate(date).setVehicleId(vId).setStartTime(startTime)
						.setEndTime(endTime).setNum(num));
			}
		} catch (Exception e) {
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

	public void clearCache() {
		openHelper.deleteAll();
	}
}
