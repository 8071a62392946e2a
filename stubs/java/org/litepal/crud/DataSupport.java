/* Stand-in for LitePal (not served on Maven Central): only the members the app calls. */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the stored models: each non-static field is a column of the table named after the class.
 * The table's auto-increment "id" is written back into a field named id after the first save.
 */
public class DataSupport {

    private long baseObjId;

    /** Inserts the row, or updates it when this object was saved or read before. */
    public synchronized boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.getColumns(getClass())) {
                Object value = field.get(this);
                String column = field.getName().toLowerCase();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // This stub throws when a field cannot be read, unlike the real LitePal save(), which
            // catches its failures and returns false.
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = Connector.getDatabase();
        String table = Connector.getTableName(getClass());
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        setBaseObjId(this, rowId);
        return true;
    }

    public static synchronized <T> T findLast(Class<T> modelClass) {
        Cursor cursor = Connector.getDatabase().query(Connector.getTableName(modelClass), null, null, null,
                null, null, "id desc", "1");
        try {
            return cursor.moveToFirst() ? fromCursor(modelClass, cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** conditions[0] is the where clause with ? placeholders, the rest are its arguments. */
    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return Connector.getDatabase().delete(Connector.getTableName(modelClass), where, args);
    }

    public static synchronized ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    static <T> T fromCursor(Class<T> modelClass, Cursor cursor) {
        try {
            T model = modelClass.newInstance();
            for (Field field : Connector.getColumns(modelClass)) {
                int index = cursor.getColumnIndex(field.getName().toLowerCase());
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    continue;
                } else if (type == String.class) {
                    field.set(model, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(model, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(model, cursor.getLong(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(model, cursor.getInt(index) != 0);
                } else if (type == double.class || type == Double.class) {
                    field.set(model, cursor.getDouble(index));
                } else {
                    field.set(model, cursor.getFloat(index));
                }
            }
            if (model instanceof DataSupport) {
                setBaseObjId((DataSupport) model, cursor.getLong(cursor.getColumnIndex("id")));
            }
            return model;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + modelClass.getName(), e);
        }
    }

    private static void setBaseObjId(DataSupport model, long id) {
        model.baseObjId = id;
        for (Class<?> c = model.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("id");
                field.setAccessible(true);
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    field.set(model, (int) id);
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    field.set(model, id);
                }
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
