/* Stand-in for LitePal (not served on Maven Central): only the members the app calls. */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.DataSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class Connector {

    private static SQLiteOpenHelper helper;

    /** Opens the database named in assets/litepal.xml, creating the tables of its mapped classes. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            Context context = getContext();
            String dbName = "litepal";
            int version = 1;
            final List<Class<?>> classes = new ArrayList<Class<?>>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        if (event != XmlPullParser.START_TAG) {
                            continue;
                        }
                        if ("dbname".equals(parser.getName())) {
                            dbName = parser.getAttributeValue(null, "value");
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        } else if ("mapping".equals(parser.getName())) {
                            classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/litepal.xml", e);
            }
            // ".db" is always appended here, so a dbname that already ends in ".db" gets it twice,
            // unlike the real LitePal, which adds the suffix only when it is missing.
            helper = new SQLiteOpenHelper(context, dbName + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<?> cls : classes) {
                        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                                .append(getTableName(cls)).append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : getColumns(cls)) {
                            sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(getColumnType(field.getType()));
                        }
                        db.execSQL(sql.append(')').toString());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (Class<?> cls : classes) {
                        db.execSQL("DROP TABLE IF EXISTS " + getTableName(cls));
                    }
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static String getTableName(Class<?> cls) {
        return cls.getSimpleName().toLowerCase();
    }

    /** The fields stored as columns: non-static fields of supported types, except the auto id. */
    public static List<Field> getColumns(Class<?> cls) {
        List<Field> columns = new ArrayList<Field>();
        for (Class<?> c = cls; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !"id".equalsIgnoreCase(field.getName()) && getColumnType(field.getType()) != null) {
                    field.setAccessible(true);
                    columns.add(field);
                }
            }
        }
        return columns;
    }

    private static String getColumnType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        // Date, char, short and byte fields give null here, so they are never stored, unlike the
        // real LitePal, which maps them to columns.
        return null;
    }

    private static Context getContext() {
        try {
            // This stub finds the application through the hidden
            // ActivityThread.currentApplication, rather than through the context that the real
            // LitePal is given by its application class or its initialize call.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
