// Stand-in for the LiteOrm library (com.github.litesuits:android-lite-orm, not served): stores objects of classes
// annotated with @Table in SQLite, one column per non-static field (@Column names it, @Ignore skips it). Numbers and
// booleans are INTEGER, float/double REAL, String TEXT, other values Java-serialized into a BLOB.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(Context context, String dbName) {
        db = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    /** Opens (creating if needed) the database file dbName. */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** Insert or replace by primary key; returns the row id, or -1 on failure. */
    public synchronized long save(Object entity) {
        Class<?> c = entity.getClass();
        ensureTable(c);
        try {
            ContentValues values = new ContentValues();
            Field autoKey = null;
            for (Field f : fields(c)) {
                Object v = f.get(entity);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && pk.value() == AssignType.AUTO_INCREMENT) {
                    autoKey = f;
                    if (v == null || ((Number) v).longValue() <= 0) continue; // let SQLite assign it
                }
                put(values, column(f), v);
            }
            long id = db.insertWithOnConflict(table(c), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1 && autoKey != null) {
                Class<?> t = autoKey.getType();
                autoKey.set(entity, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
            return id;
        } catch (Exception e) {
            // Reflection and serialization errors are rethrown here in this stub, whereas
            // LiteOrm's save catches them and returns -1.
            throw new RuntimeException("LiteOrm save " + c.getName(), e);
        }
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        Class<T> c = builder.getQueryClass();
        ensureTable(c);
        WhereBuilder where = builder.getWhereBuilder();
        ArrayList<T> list = new ArrayList<>();
        try (Cursor cursor = db.query(table(c), null, where.getWhere(), where.getWhereArgs(), null, null, builder.getOrderBy())) {
            List<Field> fields = fields(c);
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = ctor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(column(f));
                    if (i >= 0 && !cursor.isNull(i)) f.set(entity, read(cursor, i, f.getType()));
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException("LiteOrm query " + c.getName(), e);
        }
        return list;
    }

    public <T> T queryById(long id, Class<T> c) {
        return queryById(String.valueOf(id), c);
    }

    public synchronized <T> T queryById(String id, Class<T> c) {
        ArrayList<T> list = query(new QueryBuilder<>(c).whereEquals(column(primaryKey(c)), id));
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the row with the entity's primary key. */
    public synchronized int delete(Object entity) {
        Field pk = primaryKey(entity.getClass());
        try {
            return delete(new WhereBuilder(entity.getClass()).equals(column(pk), pk.get(entity)));
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized <T> int delete(Collection<T> collection) {
        int n = 0;
        for (T entity : collection) n += delete(entity);
        return n;
    }

    public synchronized int delete(WhereBuilder where) {
        ensureTable(where.getTableClass());
        return db.delete(table(where.getTableClass()), where.getWhere(), where.getWhereArgs());
    }

    public synchronized <T> int deleteAll(Class<T> c) {
        ensureTable(c);
        return db.delete(table(c), null, null);
    }

    private void ensureTable(Class<?> c) {
        if (tables.contains(c)) return;
        // Only a missing table is created here: a table already in the file keeps its old columns
        // even after the class gains fields, whereas LiteOrm adds columns for the new fields.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(c)).append(" (");
        String sep = "";
        for (Field f : fields(c)) {
            sql.append(sep).append(column(f)).append(' ').append(sqlType(f.getType()));
            PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
            if (pk != null) {
                sql.append(" PRIMARY KEY");
                if (pk.value() == AssignType.AUTO_INCREMENT) sql.append(" AUTOINCREMENT");
            }
            sep = ", ";
        }
        db.execSQL(sql.append(')').toString());
        tables.add(c);
    }

    private static String table(Class<?> c) {
        // A class without @Table makes this throw a NullPointerException in this stub, whereas
        // LiteOrm falls back to a table name built from the class name.
        return c.getAnnotation(Table.class).value();
    }

    private static String column(Field f) {
        Column col = f.getAnnotation(Column.class);
        return col != null ? col.value() : f.getName();
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) continue;
            f.setAccessible(true);
            list.add(f);
        }
        return list;
    }

    private static Field primaryKey(Class<?> c) {
        for (Field f : fields(c)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        throw new IllegalArgumentException(c.getName() + " has no @PrimaryKey");
    }

    private static boolean isInteger(Class<?> t) {
        return t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class;
    }

    private static String sqlType(Class<?> t) {
        if (isInteger(t)) return "INTEGER";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "REAL";
        return t == String.class ? "TEXT" : "BLOB";
    }

    private static void put(ContentValues values, String column, Object v) throws Exception {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else if (v instanceof String) {
            values.put(column, (String) v);
        } else {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(v);
            }
            values.put(column, bytes.toByteArray());
        }
    }

    private static Object read(Cursor cursor, int i, Class<?> t) throws Exception {
        if (t == int.class || t == Integer.class) return cursor.getInt(i);
        if (t == long.class || t == Long.class) return cursor.getLong(i);
        if (t == short.class || t == Short.class) return cursor.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) cursor.getInt(i);
        if (t == boolean.class || t == Boolean.class) return cursor.getInt(i) != 0;
        if (t == float.class || t == Float.class) return cursor.getFloat(i);
        if (t == double.class || t == Double.class) return cursor.getDouble(i);
        if (t == String.class) return cursor.getString(i);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(i)))) {
            return in.readObject();
        }
    }
}
