/*
 * Caches photo history rows in t_photo_history of the shared kypt.db and reads them back by
 * vehicle and date. Construction opens the database through PhotoHistoryDBOpenHelper and creates
 * the table if it is missing. Saves use replace-on-conflict, keyed on vehicle, start time, end
 * time and date. Unlike the alarm cache, values are stored and queried exactly as given, with no
 * "-1" substitution.
 */
package com.alvebex.kypt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvebex.kypt.entity.PhotoHistory;

import java.util.ArrayList;

public class PhotoDBService {

	private PhotoHistoryDBOpenHelper openHelper;

	public PhotoDBService(Context context) {
		openHelper = new PhotoHistoryDBOpenHelper(context);
		checkTable();
	}

	/**
	 * kypt.db is shared with other helpers at the same version, so this helper's own onCreate may
	 * never run for this table; this check creates the table when the file predates it.
	 */
	private void checkTable() {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		if (!tableIsExist(db)) {
			openHelper.onCreate(db);
		}
	}

	/**
	 * Any failure while counting is printed and treated as a missing table, which only leads
	 * onCreate to run with IF NOT EXISTS.
	 */
	private boolean tableIsExist(SQLiteDatabase db) {
		boolean result = false;

		Cursor cursor = null;
		try {
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
					+ PhotoHistoryDBOpenHelper.TABLE_NAME + "' ";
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

	public void saveOrUpdateCache(PhotoHistory toBeCached) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();

		contentValues.put(PhotoHistoryDBOpenHelper.COLUMN_VEHICLEID, toBeCached.getVehicleId());
		contentValues.put(PhotoHistoryDBOpenHelper.COLUMN_START_TIME, toBeCached.getStartTime());
		contentValues.put(PhotoHistoryDBOpenHelper.COLUMN_END_TIME, toBeCached.getEndTime());
		contentValues.put(PhotoHistoryDBOpenHelper.COLUMN_NUM, toBeCached.getNum());
		contentValues.put(PhotoHistoryDBOpenHelper.COLUMN_DATE, toBeCached.getDate());
		try {
			// A save whose vehicle, start, end and date match an existing row replaces that row
			// instead of adding a duplicate.
			db.insertWithOnConflict(PhotoHistoryDBOpenHelper.TABLE_NAME, null, contentValues,
					SQLiteDatabase.CONFLICT_REPLACE);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}

	/**
	 * Returns all rows with this vehicle id and date, or an empty list. No exception is caught
	 * here, so a failure reaches the caller after the cursor and the database are closed.
	 */
	public ArrayList<PhotoHistory> findByVehicleId(String vehicleId, String alarmDate) {
		SQLiteDatabase db = openHelper.getReadableDatabase();

		String where = PhotoHistoryDBOpenHelper.COLUMN_VEHICLEID + " = ? and "
				+ PhotoHistoryDBOpenHelper.COLUMN_DATE + "=?";

		String[] whereValues = { vehicleId, alarmDate };

		Cursor cursor = null;
		ArrayList<PhotoHistory> datas = new ArrayList<PhotoHistory>();
		try {
			cursor = db.query(PhotoHistoryDBOpenHelper.TABLE_NAME, null, where, whereValues, null, null, null);
			if (cursor == null) {
				return datas;
			}

			while (cursor.moveToNext()) {
				String vId = cursor.getString(cursor.getColumnIndex(PhotoHistoryDBOpenHelper.COLUMN_VEHICLEID));
				String startTime = cursor.getString(cursor.getColumnIndex(PhotoHistoryDBOpenHelper.COLUMN_START_TIME));
				String endTime = cursor.getString(cursor.getColumnIndex(PhotoHistoryDBOpenHelper.COLUMN_END_TIME));
				String num = cursor.getString(cursor.getColumnIndex(PhotoHistoryDBOpenHelper.COLUMN_NUM));
				String date = cursor.getString(cursor.getColumnIndex(PhotoHistoryDBOpenHelper.COLUMN_DATE));

				datas.add(new PhotoHistory().setDate(date).setVehicleId(vId).setStartTime(startTime)
						.setEndTime(endTime).setNum(num));
			}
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
