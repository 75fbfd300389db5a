/*
 * Stand-in for afinal's FinalDb (net.tsz.afinal), the small ORM over android.database.sqlite, for
 * the calls the app makes: create(Context, String, boolean), save(Object), deleteAll(Class) and
 * findAll(Class, String orderBy). A bean class is kept in a table named after the class (dots
 * made underscores), created on first use with one column per field that is neither static nor
 * @Transient; the @Id field is the primary key (an int/long key left at 0 is given by SQLite).
 * Saved values go in as bound parameters; findAll's orderBy is SQL text as in afinal (the caller
 * may put a "limit" after it). With debug on, each statement is logged.
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Maps beans to tables by reflection for the four calls the app makes; unlike afinal, create
 * builds a new instance with its own table cache on each call, where afinal keeps one instance per
 * database name.
 */
public class FinalDb {

	private static final String TAG = "FinalDb";

	private SQLiteDatabase db;
	private boolean debug;
	private Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName, boolean isDebug) {
		this.db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		this.debug = isDebug;
	}

	public static FinalDb create(Context context, String dbName, boolean isDebug) {
		return new FinalDb(context, dbName, isDebug);
	}

	public void save(Object entity) {
		Class<?> clazz = entity.getClass();
		checkTable(clazz);
		ContentValues values = new ContentValues();
		try {
			for (Field f : columns(clazz)) {
				Object v = f.get(entity);
				if (f.isAnnotationPresent(Id.class) && isAutoKey(f, v)) {
					continue;
				}
				put(values, f.getName(), v);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (debug) {
			Log.d(TAG, "insert into " + tableName(clazz) + " " + values);
		}
		db.insert(tableName(clazz), null, values);
	}

	public void deleteAll(Class<?> clazz) {
		checkTable(clazz);
		if (debug) {
			Log.d(TAG, "delete from " + tableName(clazz));
		}
		db.delete(tableName(clazz), null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		checkTable(clazz);
		String sql = "SELECT * FROM " + tableName(clazz) + " ORDER BY " + orderBy;
		if (debug) {
			Log.d(TAG, sql);
		}
		List<T> list = new ArrayList<T>();
		Cursor c = db.rawQuery(sql, null);
		try {
			List<Field> fields = columns(clazz);
			while (c.moveToNext()) {
				T bean = clazz.newInstance();
				for (Field f : fields) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i)) {
						f.set(bean, read(c, i, f.getType()));
					}
				}
				list.add(bean);
			}
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static String tableName(Class<?> clazz) {
		return clazz.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : clazz.getDeclaredFields()) {
			// Only String, int, long, boolean, float and double fields and their boxed forms get
			// columns here; afinal also stores types such as java.util.Date, which this skips.
			if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)
					|| f.isSynthetic() || sqlType(f.getType()) == null) {
				continue;
			}
			f.setAccessible(true);
			list.add(f);
		}
		return list;
	}

	private synchronized void checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (checkedTables.contains(table)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
		boolean first = true;
		for (Field f : columns(clazz)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
			// A table gets a primary key only from @Id here; afinal falls back to a field named id
			// or _id.
			if (f.isAnnotationPresent(Id.class)) {
				sql.append(" PRIMARY KEY");
				if ("INTEGER".equals(sqlType(f.getType()))) {
					sql.append(" AUTOINCREMENT");
				}
			}
		}
		sql.append(')');
		if (debug) {
			Log.d(TAG, sql.toString());
		}
		db.execSQL(sql.toString());
		checkedTables.add(table);
	}

	private static boolean isAutoKey(Field f, Object v) {
		return v == null || (v instanceof Number && "INTEGER".equals(sqlType(f.getType()))
				&& ((Number) v).longValue() == 0);
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static void put(ContentValues values, String key, Object v) {
		if (v == null) {
			values.putNull(key);
		} else if (v instanceof String) {
			values.put(key, (String) v);
		} else if (v instanceof Integer) {
			values.put(key, (Integer) v);
		} else if (v instanceof Long) {
			values.put(key, (Long) v);
		} else if (v instanceof Boolean) {
			values.put(key, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Float) {
			values.put(key, (Float) v);
		} else if (v instanceof Double) {
			values.put(key, (Double) v);
		}
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		}
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		}
		if (t == long.class || t == Long.class) {
			return c.getLong(i);
		}
		if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		}
		if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		}
		return c.getDouble(i);
	}
}
