package com.android.gossMobile3GCtrl.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily traffic store: one row per day and channel kind (1 video, 2 audio) holding the bytes sent
 * (up) and received (down). open() before use, close() after.
 */
public class FlowDB {

	private static final String DB_NAME = "FLOW_DB";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "tb_flow";

	private final DatabaseHelper helper;
	private SQLiteDatabase db;

	public FlowDB(Context context) {
		helper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		/*
		 * ID 记录id，date 日期 yyyy-MM-dd，channel 1：视频 2：音频，term_channel 终端通道，
		 * up 上行字节数，down 下行字节数
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "date varchar(10) not null," + "channel INTEGER not null,"
					+ "term_channel INTEGER not null," + "up long not null," + "down long not null" + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
		db = null;
	}

	private static String dayOf(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
	}

	/**
	 * 查询某天某类通道的记录; the caller closes the cursor.
	 */
	public Cursor check(int channel, Date date) {
		return db.query(TABLE, null, "channel=? and date=?",
				new String[] { String.valueOf(channel), dayOf(date) }, null, null, null);
	}

	/**
	 * 某天某类通道已记录的下行字节数, 0 when there is no row.
	 */
	public long getProFlowDw(int channel, Date date) {
		long down = 0;
		Cursor cursor = check(channel, date);
		if (cursor.moveToFirst()) {
			down = cursor.getLong(cursor.getColumnIndex("down"));
		}
		cursor.close();
		return down;
	}

	/**
	 * Replaces the up and down totals of the day's row for the channel kind.
	 */
	public long updateData(int up, long down, int channel, Date date) {
		ContentValues cv = new ContentValues();
		cv.put("up", up);
		cv.put("down", down);
		return db.update(TABLE, cv, "channel=? and date=?", new String[] { String.valueOf(channel), dayOf(date) });
	}

	public long insertData(int up, long down, int termChannel, int channel, Date date) {
		ContentValues cv = new ContentValues();
		cv.put("date", dayOf(date));
		cv.put("channel", channel);
		cv.put("term_channel", termChannel);
		cv.put("up", up);
		cv.put("down", down);
		return db.insert(TABLE, null, cv);
	}
}
