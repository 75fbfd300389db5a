/*
 * Caches alarm events from ThVehicleAlarmEvent objects in the T_VehicleAlarmEvent table and
 * rebuilds them on demand, relying on the open helper for schema and connection. Construction
 * first makes sure the table exists; saveOrUpdateCache then writes one event keyed by autoId, the
 * two queryByPage overloads read events back a page at a time, queryCountBy reports whether a key
 * is present and clearCache empties the table. Each public method takes its database from the
 * helper and closes it before returning, so no connection stays open between calls. The
 * field-to-column mapping is written out three times, in the save and in both queries, and the
 * three must stay in step.
 */
package com.alvebex.kypt.db;

import static com.alvebex.kypt.db.VehicleAlarmEventDBOpenHelper.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvebex.kypt.response.ThVehicleAlarmEvent;

import java.util.ArrayList;

public class VehicleAlarmEventDBService {

    /**
     * All database access goes through this helper; SQLiteOpenHelper hands back its cached
     * database object, so each close here ends that connection until the next get call reopens it.
     */
    private VehicleAlarmEventDBOpenHelper openHelper;

    /**
     * Calling checkTable here means building the service opens and closes the database once, on
     * the calling thread.
     */
    public VehicleAlarmEventDBService(Context context) {
        openHelper = new VehicleAlarmEventDBOpenHelper(context);
        checkTable();
    }

    /**
     * SQLiteOpenHelper runs onCreate only when the database file is first created, so this covers
     * a kypt.db file that exists at the current version but lacks this table.
     */
    private void checkTable() {
        SQLiteDatabase database = openHelper.getReadableDatabase();
        if (!tableIsExist(database)) {
            // Safe to call even when tableIsExist returned false only because its query failed,
            // since the CREATE uses IF NOT EXISTS.
            openHelper.onCreate(database);
        }
        database.close();
    }

    /**
     * Asks sqlite_master how many tables are named TABLE_NAME; count(*) always yields exactly one
     * row, so 1 gives true and 0 gives false. Any exception is printed and reported as false. The
     * cursor is closed on every path, while the database is left open for checkTable to close.
     */
    private boolean tableIsExist(SQLiteDatabase database) {
        Cursor cursor = null;
        boolean result = false;
        try {
            //检查表是否存在
            String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + VehicleAlarmEventDBOpenHelper.TABLE_NAME + "' ";
            cursor = database.rawQuery(sql, null);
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

    public void saveOrUpdateCache(ThVehicleAlarmEvent vehicleAlarmEvent) {
        SQLiteDatabase database = openHelper.getWritableDatabase();

        ContentValues initialValues = new ContentValues();
        // Each column is filled by name from the matching getter, so the order of these puts need
        // not follow the CREATE order.
        initialValues.put(VehicleAlarmEventDBOpenHelper.KEY_ID, vehicleAlarmEvent.getAutoId());
        initialValues.put(VehicleAlarmEventDBOpenHelper.VID, vehicleAlarmEvent.getVid());
        initialValues.put(VehicleAlarmEventDBOpenHelper.DEVICE_NO, vehicleAlarmEvent.getDeviceNo());
        initialValues.put(VehicleAlarmEventDBOpenHelper.ALARM_CODE_3, vehicleAlarmEvent.getAlarmCode3());
        initialValues.put(VehicleAlarmEventDBOpenHelper.AREA_ID, vehicleAlarmEvent.getAreaId());
        initialValues.put(VehicleAlarmEventDBOpenHelper.M_TYPE_CODE, vehicleAlarmEvent.getMtypeCode());
        initialValues.put(VehicleAlarmEventDBOpenHelper.MEADIA_URI, vehicleAlarmEvent.getMediaUri());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_UTC, vehicleAlarmEvent.getBeginUtc());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_LAT, vehicleAlarmEvent.getBeginLat());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_LON, vehicleAlarmEvent.getBeginLon());
        // Map latitude is put before longitude here and in both queries, the reverse of the CREATE
        // order; this is harmless because every value is matched by column name.
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_MAP_LAT, vehicleAlarmEvent.getBeginMaplat());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_MAP_LON, vehicleAlarmEvent.getBeginMaplon());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGINE_LEVATION, vehicleAlarmEvent.getBeginElevation());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_DIRECTION, vehicleAlarmEvent.getBeginDirection());
        initialValues.put(VehicleAlarmEventDBOpenHelper.BEGIN_GPS_SPEED, vehicleAlarmEvent.getBeginGpsSpeed());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_UTC, vehicleAlarmEvent.getEndUtc());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_LAT, vehicleAlarmEvent.getEndLat());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_LON, vehicleAlarmEvent.getEndLon());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_MAP_LAT, vehicleAlarmEvent.getEndMaplat());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_MAP_LON, vehicleAlarmEvent.getEndMaplon());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_ELEVATION, vehicleAlarmEvent.getEndElevation());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_DIRECTION, vehicleAlarmEvent.getEndDirection());
        initialValues.put(VehicleAlarmEventDBOpenHelper.END_GPS_SPEED, vehicleAlarmEvent.getEndGpsSpeed());
        initialValues.put(VehicleAlarmEventDBOpenHelper.ALARM_EVENT_TIME, vehicleAlarmEvent.getAlarmEventTime());
        initialValues.put(VehicleAlarmEventDBOpenHelper.KEY_POINT_GPS_SPEED, vehicleAlarmEvent.getKeypointGpsSpeed());
        initialValues.put(VehicleAlarmEventDBOpenHelper.VLINE_ID, vehicleAlarmEvent.getVlineId());
        initialValues.put(VehicleAlarmEventDBOpenHelper.DRIVER_ID, vehicleAlarmEvent.getDriverId());
        initialValues.put(VehicleAlarmEventDBOpenHelper.DRIVER_NAME, vehicleAlarmEvent.getDriverName());
        initialValues.put(VehicleAlarmEventDBOpenHelper.INNER_CODE, vehicleAlarmEvent.getInnerCode());
        initialValues.put(VehicleAlarmEventDBOpenHelper.VEHICLE_NO, vehicleAlarmEvent.getVehicleNo());
        initialValues.put(VehicleAlarmEventDBOpenHelper.ALARM_CODE, vehicleAlarmEvent.getAlarmCode());
        initialValues.put(VehicleAlarmEventDBOpenHelper.MILEAGE, vehicleAlarmEvent.getMileage());
        initialValues.put(VehicleAlarmEventDBOpenHelper.OIL_WEAR, vehicleAlarmEvent.getOilWear());
        initialValues.put(VehicleAlarmEventDBOpenHelper.C_VIN, vehicleAlarmEvent.getcVin());
        initialValues.put(VehicleAlarmEventDBOpenHelper.CORP_ID, vehicleAlarmEvent.getCorpId());
        initialValues.put(VehicleAlarmEventDBOpenHelper.CORP_NAME, vehicleAlarmEvent.getCorpName());
        initialValues.put(VehicleAlarmEventDBOpenHelper.TEAM_ID, vehicleAlarmEvent.getTeamId());
        initialValues.put(VehicleAlarmEventDBOpenHelper.TEAM_NAME, vehicleAlarmEvent.getTeamName());
        initialValues.put(VehicleAlarmEventDBOpenHelper.LINE_NAME, vehicleAlarmEvent.getLineName());
        initialValues.put(VehicleAlarmEventDBOpenHelper.ALARM_SRC, vehicleAlarmEvent.getAlarmSrc());
        initialValues.put(VehicleAlarmEventDBOpenHelper.LEVEL_NAME, vehicleAlarmEvent.getLevelName());
        initialValues.put(VehicleAlarmEventDBOpenHelper.ALARM_NAME, vehicleAlarmEvent.getAlarmName());
        initialValues.put(VehicleAlarmEventDBOpenHelper.OVER_SPEED_COUNT, vehicleAlarmEvent.getOverspeedCount());
        initialValues.put(VehicleAlarmEventDBOpenHelper.OVER_LOAD_COUNT, vehicleAlarmEvent.getOverloadCount());
        initialValues.put(VehicleAlarmEventDBOpenHelper.FATIGUE_COUNT, vehicleAlarmEvent.getFatigueCount());
        initialValues.put(VehicleAlarmEventDBOpenHelper.NIGHT_OPERATION_COUNT, vehicleAlarmEvent.getNightOperationCount());
        initialValues.put(VehicleAlarmEventDBOpenHelper.EMERGENCY_COUNT, vehicleAlarmEvent.getEmergencyCount());
        initialValues.put(VehicleAlarmEventDBOpenHelper.DURATION, vehicleAlarmEvent.getDuration());

        try {
            // CONFLICT_REPLACE makes SQLite delete any row with the same autoId before inserting,
            // so saving a key again replaces the whole row instead of merging fields; saving
            // autoId "A1" twice leaves one row holding only the second object's values. A thrown
            // exception is printed and not rethrown.
            database.insertWithOnConflict(VehicleAlarmEventDBOpenHelper.TABLE_NAME, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null)
                database.close();
        }
    }


    /**
     * Returns one page of every cached event. The limit string takes SQLite's "LIMIT offset ,
     * count" form, so pageOffset "20" with pageSize "10" skips 20 rows and returns up to the next
     * 10. pageOffset is a row count, not a page number, and a page past the end gives an empty
     * list. No ordering is passed, so pages follow SQLite's own row order.
     */
    public ArrayList<ThVehicleAlarmEvent> queryByPage(String pageOffset, String pageSize) {
        ArrayList<ThVehicleAlarmEvent> cacheList = new ArrayList<>();

        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(VehicleAlarmEventDBOpenHelper.TABLE_NAME, null, null, null, null, null, null, pageOffset + " , " + pageSize);
            // Returning from inside the try still runs the finally block, so the database is
            // closed on this path too.
            if (cursor == null) {
                return cacheList;
            }
            while (cursor.moveToNext()) {
                // Each row becomes a new object; every column is looked up by name and read with
                // getString, so values come back as text whatever type was saved.
                ThVehicleAlarmEvent alarmEvent = new ThVehicleAlarmEvent();
                alarmEvent.setAutoId(cursor.getString(cursor.getColumnIndex(VehicleAlarmEventDBOpenHelper.KEY_ID)));
                alarmEvent.setVid(cursor.getString(cursor.getColumnIndex(VID)));
                alarmEvent.setDeviceNo(cursor.getString(cursor.getColumnIndex(DEVICE_NO)));
                alarmEvent.setAlarmCode3(cursor.getString(cursor.getColumnIndex(ALARM_CODE_3)));
                alarmEvent.setAreaId(cursor.getString(cursor.getColumnIndex(AREA_ID)));
                alarmEvent.setMtypeCode(cursor.getString(cursor.getColumnIndex(M_TYPE_CODE)));
                alarmEvent.setMediaUri(cursor.getString(cursor.getColumnIndex(MEADIA_URI)));
                alarmEvent.setBeginUtc(cursor.getString(cursor.getColumnIndex(BEGIN_UTC)));
                alarmEvent.setBeginLat(cursor.getString(cursor.getColumnIndex(BEGIN_LAT)));
                alarmEvent.setBeginLon(cursor.getString(cursor.getColumnIndex(BEGIN_LON)));
                alarmEvent.setBeginMaplat(cursor.getString(cursor.getColumnIndex(BEGIN_MAP_LAT)));
                alarmEvent.setBeginMaplon(cursor.getString(cursor.getColumnIndex(BEGIN_MAP_LON)));
                alarmEvent.setBeginElevation(cursor.getString(cursor.getColumnIndex(BEGINE_LEVATION)));
                alarmEvent.setBeginDirection(cursor.getString(cursor.getColumnIndex(BEGIN_DIRECTION)));
                alarmEvent.setBeginGpsSpeed(cursor.getString(cursor.getColumnIndex(BEGIN_GPS_SPEED)));
                alarmEvent.setEndUtc(cursor.getString(cursor.getColumnIndex(END_UTC)));
                alarmEvent.setEndLat(cursor.getString(cursor.getColumnIndex(END_LAT)));
                alarmEvent.setEndLon(cursor.getString(cursor.getColumnIndex(END_LON)));
                alarmEvent.setEndMaplat(cursor.getString(cursor.getColumnIndex(END_MAP_LAT)));
                alarmEvent.setEndMaplon(cursor.getString(cursor.getColumnIndex(END_MAP_LON)));
                alarmEvent.setEndElevation(cursor.getString(cursor.getColumnIndex(END_ELEVATION)));
                alarmEvent.setEndDirection(cursor.getString(cursor.getColumnIndex(END_DIRECTION)));
                alarmEvent.setEndGpsSpeed(cursor.getString(cursor.getColumnIndex(END_GPS_SPEED)));
                alarmEvent.setAlarmEventTime(cursor.getString(cursor.getColumnIndex(ALARM_EVENT_TIME)));
                alarmEvent.setKeypointGpsSpeed(cursor.getString(cursor.getColumnIndex(KEY_POINT_GPS_SPEED)));
                alarmEvent.setVlineId(cursor.getString(cursor.getColumnIndex(VLINE_ID)));
                alarmEvent.setDriverId(cursor.getString(cursor.getColumnIndex(DRIVER_ID)));
                alarmEvent.setDriverName(cursor.getString(cursor.getColumnIndex(DRIVER_NAME)));
                alarmEvent.setInnerCode(cursor.getString(cursor.getColumnIndex(INNER_CODE)));
                alarmEvent.setVehicleNo(cursor.getString(cursor.getColumnIndex(VEHICLE_NO)));
                alarmEvent.setAlarmCode(cursor.getString(cursor.getColumnIndex(ALARM_CODE)));
                alarmEvent.setMileage(cursor.getString(cursor.getColumnIndex(MILEAGE)));
                alarmEvent.setOilWear(cursor.getString(cursor.getColumnIndex(OIL_WEAR)));
                alarmEvent.setcVin(cursor.getString(cursor.getColumnIndex(C_VIN)));
                alarmEvent.setCorpId(cursor.getString(cursor.getColumnIndex(CORP_ID)));
                alarmEvent.setCorpName(cursor.getString(cursor.getColumnIndex(CORP_NAME)));
                alarmEvent.setTeamId(cursor.getString(cursor.getColumnIndex(TEAM_ID)));
                alarmEvent.setTeamName(cursor.getString(cursor.getColumnIndex(TEAM_NAME)));
                alarmEvent.setLineName(cursor.getString(cursor.getColumnIndex(LINE_NAME)));
                alarmEvent.setAlarmSrc(cursor.getString(cursor.getColumnIndex(ALARM_SRC)));
                alarmEvent.setLevelName(cursor.getString(cursor.getColumnIndex(LEVEL_NAME)));
                alarmEvent.setAlarmName(cursor.getString(cursor.getColumnIndex(ALARM_NAME)));
                alarmEvent.setOverspeedCount(cursor.getString(cursor.getColumnIndex(OVER_SPEED_COUNT)));
                alarmEvent.setOverloadCount(cursor.getString(cursor.getColumnIndex(OVER_LOAD_COUNT)));
                alarmEvent.setFatigueCount(cursor.getString(cursor.getColumnIndex(FATIGUE_COUNT)));
                alarmEvent.setNightOperationCount(cursor.getString(cursor.getColumnIndex(NIGHT_OPERATION_COUNT)));
                alarmEvent.setEmergencyCount(cursor.getString(cursor.getColumnIndex(EMERGENCY_COUNT)));
                alarmEvent.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
                // The list holds rows in cursor order, up to pageSize entries.
                cacheList.add(alarmEvent);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return cacheList;
    }

    /**
     * Works like the unfiltered overload but adds a WHERE clause. selection is written without the
     * word WHERE, and its ? marks are bound in order to selectionArgs. For example, selection "vid
     * = ?" with {"V1"}, offset "0" and size "20" returns the first 20 cached events for that vid;
     * a null selection returns rows from the whole table. Paging and closing follow the other
     * overload.
     */
    public ArrayList<ThVehicleAlarmEvent> queryByPage(String selection, String[] selectionArgs, String pageOffset, String pageSize) {

        ArrayList<ThVehicleAlarmEvent> cacheList = new ArrayList<>();
        SQLiteDatabase database = openHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The limit is built the same way as in the other overload, so pageOffset is again a
            // number of rows to skip, applied after the filter.
            cursor = database.query(VehicleAlarmEventDBOpenHelper.TABLE_NAME, null, selection, selectionArgs, null, null, null, pageOffset + " , " + pageSize);
            if (cursor == null) {
                return cacheList;
            }
            while (cursor.moveToNext()) {
                ThVehicleAlarmEvent alarmEvent = new ThVehicleAlarmEvent();
                // This field mapping repeats the other overload line for line; a column added to
                // the table must be read in both places.
                alarmEvent.setAutoId(cursor.getString(cursor.getColumnIndex(VehicleAlarmEventDBOpenHelper.KEY_ID)));
                alarmEvent.setVid(cursor.getString(cursor.getColumnIndex(VID)));
                alarmEvent.setDeviceNo(cursor.getString(cursor.getColumnIndex(DEVICE_NO)));
                alarmEvent.setAlarmCode3(cursor.getString(cursor.getColumnIndex(ALARM_CODE_3)));
                alarmEvent.setAreaId(cursor.getString(cursor.getColumnIndex(AREA_ID)));
                alarmEvent.setMtypeCode(cursor.getString(cursor.getColumnIndex(M_TYPE_CODE)));
                alarmEvent.setMediaUri(cursor.getString(cursor.getColumnIndex(MEADIA_URI)));
                alarmEvent.setBeginUtc(cursor.getString(cursor.getColumnIndex(BEGIN_UTC)));
                alarmEvent.setBeginLat(cursor.getString(cursor.getColumnIndex(BEGIN_LAT)));
                alarmEvent.setBeginLon(cursor.getString(cursor.getColumnIndex(BEGIN_LON)));
                alarmEvent.setBeginMaplat(cursor.getString(cursor.getColumnIndex(BEGIN_MAP_LAT)));
                alarmEvent.setBeginMaplon(cursor.getString(cursor.getColumnIndex(BEGIN_MAP_LON)));
                alarmEvent.setBeginElevation(cursor.getString(cursor.getColumnIndex(BEGINE_LEVATION)));
                alarmEvent.setBeginDirection(cursor.getString(cursor.getColumnIndex(BEGIN_DIRECTION)));
                alarmEvent.setBeginGpsSpeed(cursor.getString(cursor.getColumnIndex(BEGIN_GPS_SPEED)));
                alarmEvent.setEndUtc(cursor.getString(cursor.getColumnIndex(END_UTC)));
                alarmEvent.setEndLat(cursor.getString(cursor.getColumnIndex(END_LAT)));
                alarmEvent.setEndLon(cursor.getString(cursor.getColumnIndex(END_LON)));
                alarmEvent.setEndMaplat(cursor.getString(cursor.getColumnIndex(END_MAP_LAT)));
                alarmEvent.setEndMaplon(cursor.getString(cursor.getColumnIndex(END_MAP_LON)));
                alarmEvent.setEndElevation(cursor.getString(cursor.getColumnIndex(END_ELEVATION)));
                alarmEvent.setEndDirection(cursor.getString(cursor.getColumnIndex(END_DIRECTION)));
                alarmEvent.setEndGpsSpeed(cursor.getString(cursor.getColumnIndex(END_GPS_SPEED)));
                alarmEvent.setAlarmEventTime(cursor.getString(cursor.getColumnIndex(ALARM_EVENT_TIME)));
                alarmEvent.setKeypointGpsSpeed(cursor.getString(cursor.getColumnIndex(KEY_POINT_GPS_SPEED)));
                alarmEvent.setVlineId(cursor.getString(cursor.getColumnIndex(VLINE_ID)));
                alarmEvent.setDriverId(cursor.getString(cursor.getColumnIndex(DRIVER_ID)));
                alarmEvent.setDriverName(cursor.getString(cursor.getColumnIndex(DRIVER_NAME)));
                alarmEvent.setInnerCode(cursor.getString(cursor.getColumnIndex(INNER_CODE)));
                alarmEvent.setVehicleNo(cursor.getString(cursor.getColumnIndex(VEHICLE_NO)));
                alarmEvent.setAlarmCode(cursor.getString(cursor.getColumnIndex(ALARM_CODE)));
                alarmEvent.setMileage(cursor.getString(cursor.getColumnIndex(MILEAGE)));
                alarmEvent.setOilWear(cursor.getString(cursor.getColumnIndex(OIL_WEAR)));
                alarmEvent.setcVin(cursor.getString(cursor.getColumnIndex(C_VIN)));
                alarmEvent.setCorpId(cursor.getString(cursor.getColumnIndex(CORP_ID)));
                alarmEvent.setCorpName(cursor.getString(cursor.getColumnIndex(CORP_NAME)));
                alarmEvent.setTeamId(cursor.getString(cursor.getColumnIndex(TEAM_ID)));
                alarmEvent.setTeamName(cursor.getString(cursor.getColumnIndex(TEAM_NAME)));
                alarmEvent.setLineName(cursor.getString(cursor.getColumnIndex(LINE_NAME)));
                alarmEvent.setAlarmSrc(cursor.getString(cursor.getColumnIndex(ALARM_SRC)));
                alarmEvent.setLevelName(cursor.getString(cursor.getColumnIndex(LEVEL_NAME)));
                alarmEvent.setAlarmName(cursor.getString(cursor.getColumnIndex(ALARM_NAME)));
                alarmEvent.setOverspeedCount(cursor.getString(cursor.getColumnIndex(OVER_SPEED_COUNT)));
                alarmEvent.setOverloadCount(cursor.getString(cursor.getColumnIndex(OVER_LOAD_COUNT)));
                alarmEvent.setFatigueCount(cursor.getString(cursor.getColumnIndex(FATIGUE_COUNT)));
                alarmEvent.setNightOperationCount(cursor.getString(cursor.getColumnIndex(NIGHT_OPERATION_COUNT)));
                alarmEvent.setEmergencyCount(cursor.getString(cursor.getColumnIndex(EMERGENCY_COUNT)));
                alarmEvent.setDuration(cursor.getString(cursor.getColumnIndex(DURATION)));
                cacheList.add(alarmEvent);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return cacheList;
    }

    /**
     * Counts the rows whose autoId equals contentKey by running a query and reading the cursor's
     * row count. Because autoId is the primary key, saves replace on conflict, and "= ?" never
     * matches NULL, the result is 0 or 1: for example, 1 after saving "A1" and 0 after clearCache.
     */
    public int queryCountBy(String contentKey) {
        int count = 0;
        SQLiteDatabase database = openHelper.getReadableDatabase();
        String selection = KEY_ID + " = ?";
        String[] selectionArgs = {contentKey};
        // Every column is fetched only so the rows can be counted; the cursor's row count gives
        // the answer.
        Cursor cursor = database.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
            // The database is closed on both branches, so a later call reopens it through the
            // helper.
            database.close();
        } else {
            database.close();
        }
        return count;
    }


    /**
     * Relies on deleteAll, which opens and closes its own database. The deleted-row count or -1 it
     * returns is not passed on to the caller here.
     */
    public void clearCache() {
        openHelper.deleteAll();
    }


}
