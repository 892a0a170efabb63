// Stand-in for afinal's FinalDb (served by no registry): objects kept in Android's SQLite database
// of the given name, a table per class (name with '.' -> '_'), a column per non-static field, by reflection.
// Every FinalDb of one database file shares one open connection.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final Map<String, SQLiteDatabase> OPEN = new HashMap<String, SQLiteDatabase>();

    private final SQLiteDatabase db;
    private final boolean debug;

    private FinalDb(Context context, String dbName, boolean debug) {
        String path = context.getDatabasePath(dbName).getPath();
        synchronized (OPEN) {
            SQLiteDatabase open = OPEN.get(path);
            if (open == null || !open.isOpen()) {
                open = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
                OPEN.put(path, open);
            }
            this.db = open;
        }
        this.debug = debug;
    }

    public static FinalDb create(Context context, String dbName, boolean debug) {
        return new FinalDb(context, dbName, debug);
    }

    public void save(Object entity) {
        String table = createTable(entity.getClass());
        debugSql("INSERT INTO " + table);
        db.insertOrThrow(table, null, values(entity));
    }

    public void update(Object entity, String where) {
        String table = createTable(entity.getClass());
        debugSql("UPDATE " + table + " WHERE " + where);
        db.update(table, values(entity), where, null);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        String table = tableName(clazz);
        Cursor exists = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] {table});
        try {
            if (!exists.moveToFirst()) {
                return list;
            }
        } finally {
            exists.close();
        }
        String sql = "SELECT * FROM " + table + " ORDER BY rowid";
        debugSql(sql);
        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                T item = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        setField(item, f, c, i);
                    }
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Fields of types other than String, int, long, boolean, float and double get no column, and
     * they are neither saved nor read back. afinal also stores wrapper types and dates, and it
     * needs an id field, which it makes the primary key. This stub makes no key and needs none.
     */
    private String createTable(Class<?> clazz) {
        String table = tableName(clazz);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
        String sep = "";
        for (Field f : fields(clazz)) {
            sql.append(sep).append(f.getName()).append(' ').append(columnType(f.getType()));
            sep = ", ";
        }
        sql.append(")");
        debugSql(sql.toString());
        db.execSQL(sql.toString());
        return table;
    }

    private static String tableName(Class<?> clazz) {
        return clazz.getName().replace('.', '_');
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && columnType(f.getType()) != null) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String columnType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        } else if (t == float.class || t == double.class) {
            return "REAL";
        }
        return null;
    }

    private static ContentValues values(Object entity) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(entity.getClass())) {
                Class<?> t = f.getType();
                String name = f.getName();
                if (t == String.class) {
                    cv.put(name, (String) f.get(entity));
                } else if (t == int.class) {
                    cv.put(name, f.getInt(entity));
                } else if (t == long.class) {
                    cv.put(name, f.getLong(entity));
                } else if (t == boolean.class) {
                    cv.put(name, f.getBoolean(entity) ? 1 : 0);
                } else if (t == float.class) {
                    cv.put(name, f.getFloat(entity));
                } else {
                    cv.put(name, f.getDouble(entity));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return cv;
    }

    private static void setField(Object item, Field f, Cursor c, int i) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == String.class) {
            f.set(item, c.getString(i));
        } else if (t == int.class) {
            f.setInt(item, c.getInt(i));
        } else if (t == long.class) {
            f.setLong(item, c.getLong(i));
        } else if (t == boolean.class) {
            f.setBoolean(item, c.getInt(i) != 0);
        } else if (t == float.class) {
            f.setFloat(item, c.getFloat(i));
        } else {
            f.setDouble(item, c.getDouble(i));
        }
    }

    private void debugSql(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }
}
