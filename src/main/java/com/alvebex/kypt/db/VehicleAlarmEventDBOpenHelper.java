/*
 * Defines the one SQLite table in kypt.db that caches vehicle alarm events, and handles creating,
 * upgrading and emptying it. The public column-name constants feed both the CREATE statement and
 * the service that writes and reads rows, so a renamed column needs only its constant changed.
 * Every column is declared varchar(30), which gives it text affinity, so coordinates, speeds and
 * counts are all kept as text.
 */
package com.alvebex.kypt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VehicleAlarmEventDBOpenHelper extends SQLiteOpenHelper {

    /**
     * autoId is the table's primary key, and the service saves with replace-on-conflict, so each
     * value identifies at most one cached event.
     */
    public static final String KEY_ID = "autoId";
    public static final String VID = "vid";
    public static final String DEVICE_NO = "deviceNo";
    public static final String ALARM_CODE_3 = "alarmCode3";
    public static final String AREA_ID = "areaId";
    public static final String M_TYPE_CODE = "mtypeCode";
    public static final String MEADIA_URI = "mediaUri";
    public static final String BEGIN_UTC = "beginUtc";
    public static final String BEGIN_LAT = "beginLat";
    public static final String BEGIN_LON = "beginLon";
    public static final String BEGIN_MAP_LON = "beginMaplon";
    public static final String BEGIN_MAP_LAT = "beginMaplat";
    public static final String BEGINE_LEVATION = "beginElevation";
    public static final String BEGIN_DIRECTION = "beginDirection";
    public static final String BEGIN_GPS_SPEED = "beginGpsSpeed";
    public static final String END_UTC = "endUtc";
    public static final String END_LAT = "endLat";
    public static final String END_LON = "endLon";
    public static final String END_MAP_LON = "endMaplon";
    public static final String END_MAP_LAT = "endMaplat";
    public static final String END_ELEVATION = "endElevation";
    public static final String END_DIRECTION = "endDirection";
    public static final String END_GPS_SPEED = "endGpsSpeed";
    public static final String ALARM_EVENT_TIME = "alarmEventTime";
    public static final String KEY_POINT_GPS_SPEED = "keypointGpsSpeed";
    public static final String VLINE_ID = "vlineId";
    public static final String DRIVER_ID = "driverId";
    public static final String DRIVER_NAME = "driverName";
    public static final String INNER_CODE = "innerCode";
    public static final String VEHICLE_NO = "vehicleNo";
    public static final String ALARM_CODE = "alarmCode";
    public static final String MILEAGE = "mileage";
    public static final String OIL_WEAR = "oilWear";
    public static final String C_VIN = "cVin";
    public static final String CORP_ID = "corpId";
    public static final String CORP_NAME = "corpName";
    public static final String TEAM_ID = "teamId";
    public static final String TEAM_NAME = "teamName";
    public static final String LINE_NAME = "lineName";
    public static final String ALARM_SRC = "alarmSrc";
    public static final String LEVEL_NAME = "levelName";
    public static final String ALARM_NAME = "alarmName";

    /**
     * These six columns are part of the same table; a new column here also needs a clause in
     * onCreate, a put in saveOrUpdateCache and a read in both queryByPage methods, or it is
     * silently left empty or unread.
     */
    public static final String OVER_SPEED_COUNT = "overspeedCount";
    public static final String OVER_LOAD_COUNT = "overloadCount";
    public static final String FATIGUE_COUNT = "fatigueCount";
    public static final String NIGHT_OPERATION_COUNT = "nightOperationCount";
    public static final String EMERGENCY_COUNT = "emergencyCount";
    public static final String DURATION = "duration";

    public static final String DATABASE_NAME = "kypt.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every
     * cached row.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TABLE_NAME = "T_VehicleAlarmEvent";

    /**
     * The null factory selects the default cursor; the file is not opened or created until
     * getReadableDatabase or getWritableDatabase is first called.
     */
    public VehicleAlarmEventDBOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the length in varchar(30); longer values are stored whole. IF
        // NOT EXISTS lets the service call this method again on a database that already holds the
        // table without an error.
        String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + KEY_ID + " varchar(30) primary key, "
                + VID + " varchar(30), "
                + DEVICE_NO + " varchar(30), "
                + ALARM_CODE_3 + " varchar(30), "
                + AREA_ID + " varchar(30), "
                + M_TYPE_CODE + " varchar(30), "
                + MEADIA_URI + " varchar(30), "
                + BEGIN_UTC + " varchar(30), "
                + BEGIN_LAT + " varchar(30), "
                + BEGIN_LON + " varchar(30), "
                + BEGIN_MAP_LON + " varchar(30), "
                + BEGIN_MAP_LAT + " varchar(30), "
                + BEGINE_LEVATION + " varchar(30), "
                + BEGIN_DIRECTION + " varchar(30), "
                + BEGIN_GPS_SPEED + " varchar(30), "
                + END_UTC + " varchar(30), "
                + END_LAT + " varchar(30), "
                + END_LON + " varchar(30), "
                + END_MAP_LON + " varchar(30), "
                + END_MAP_LAT + " varchar(30), "
                + END_ELEVATION + " varchar(30), "
                + END_DIRECTION + " varchar(30), "
                + END_GPS_SPEED + " varchar(30), "
                + ALARM_EVENT_TIME + " varchar(30), "
                + KEY_POINT_GPS_SPEED + " varchar(30), "
                + VLINE_ID + " varchar(30), "
                + DRIVER_ID + " varchar(30), "
                + DRIVER_NAME + " varchar(30), "
                + INNER_CODE + " varchar(30), "
                + VEHICLE_NO + " varchar(30), "
                + ALARM_CODE + " varchar(30), "
                + MILEAGE + " varchar(30), "
                + OIL_WEAR + " varchar(30), "
                + C_VIN + " varchar(30), "
                + CORP_ID + " varchar(30), "
                + CORP_NAME + " varchar(30), "
                + TEAM_ID + " varchar(30), "
                + TEAM_NAME + " varchar(30), "
                + LINE_NAME + " varchar(30), "
                + ALARM_SRC + " varchar(30), "
                + LEVEL_NAME + " varchar(30), "
                + ALARM_NAME + " varchar(30), "

                + OVER_SPEED_COUNT + " varchar(30), "
                + OVER_LOAD_COUNT + " varchar(30), "
                + FATIGUE_COUNT + " varchar(30), "
                + NIGHT_OPERATION_COUNT + " varchar(30), "
                + EMERGENCY_COUNT + " varchar(30),"
                + DURATION + " varchar(30)); ";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades discard the cache instead of migrating it: the table and all its rows are
        // dropped, then rebuilt from the current column list by onCreate.
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Removes every row and returns whatever delete reports, or -1 if delete threw; the exception
     * is printed, not rethrown. The database is closed before returning, so the helper reopens it
     * on the next get call.
     */
    public int deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        int row = -1;
        try {
            row = database.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
        return row;

    }
}
