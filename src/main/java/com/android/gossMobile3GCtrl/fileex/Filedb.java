package com.android.gossMobile3GCtrl.fileex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite helper for the one table, tb_file_record, that lists saved image, video and audio files.
 */
public class Filedb extends SQLiteOpenHelper {

	public Filedb(Context context) {
		// Raising this version number runs onUpgrade on existing installs.
		super(context,"FILE_DB",null,2);//数据库名字FILE_DB ，版本号为2

	}

	/*
	 * 数据库第一次被创建的时候onCreate步被调用 (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite
	 * .SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		/*
		 * ID 表记录的唯一id terminal_id 终端记录id ch_id 通道 type 0：图片，1：视频，2：音频
		 * start_time 记录开始时间 end_time 记录结束时间 filename 文件名称 path 文件路径 descript
		 * 描述
		 */

		String sql = "CREATE TABLE tb_file_record (" + "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "terminal_id varchar(64) not null,"
				+ "ch_id INTEGER not null,"
				+ "type INTEGER not null,"
				+ "start_time long not null,"
				+ "end_time long not null,"
				+ "filename varchar(64) not null,"
				+ "path varchar(255) not null," + "descript varchar(255)"
				+ ")";
		db.execSQL(sql);// 创建数据表
		Log.v("db", "create_table");
	}
	
	/*
	 * 数据库的版本号发生变化的时候onUpgrade步被调用 (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.
	 * sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every existing file record is lost.
		String sql = "DROP TABLE IF EXISTS tb_file_record";
		db.execSQL(sql);// 删除数据表
		onCreate(db);
		Log.v("db", "upgrade_table");
	}

	/**
	 * 查询数据
	 * 
	 * @return
	 */
	public Cursor getFileSet() {
		SQLiteDatabase db = getReadableDatabase();
		// Returns every row unfiltered. The caller owns the cursor and must close it.
		Cursor cursor = db.query("tb_file_record", null, null, null, null,
				null, null);
		return cursor;
	}

	/**
	 * 插入数据
	 * 
	 * @param terminal_id
	 * @param ch_id
	 * @param type
	 * @param filename
	 * @param path
	 * @param descript
	 * @param start_time
	 * @param end_time
	 * @return
	 */
	public long insertFileSet(String terminal_id, int ch_id, int type,
			String filename, String path, String descript, long start_time,
			long end_time) throws Exception {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("terminal_id", terminal_id);
		cv.put("ch_id", ch_id);
		cv.put("type", type);
		cv.put("filename", filename);
		cv.put("path", path);
		cv.put("start_time", start_time);
		cv.put("end_time", end_time);
		cv.put("descript", descript);
		// Returns the new row id, or -1 if SQLite rejects the insert.
		long row = db.insert("tb_file_record", null, cv);      //将记录写到数据库
		Log.v("db", "insert_table");
		// Closes the database after each insert. The next call reopens it through
		// getWritableDatabase.
		db.close();
		return row;
	}
	
	/**
	 * 更新记录的时间
	 * @param filename
	 * @param end_time
	 * @return
	 */
	public long updateFileSet(String filename, long end_time) {
		SQLiteDatabase db = getWritableDatabase();
		String where = "filename=?";
		String[] whereValue = { filename };

		ContentValues cv = new ContentValues();
		cv.put("end_time", end_time);
		
		// Updates every row with this filename and returns how many rows changed.
		long row = db.update("tb_file_record", cv, where, whereValue);
		db.close();
		return row;

	}
}
