/*
 * A small stand-in for the LitePal ORM library, written from this app's calls: the entry point
 * that picks the current database and runs queries, updates and deletes on Android's SQLite.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps the application context and the current database (the default one from
 * assets/litepal.xml, or one given to use()). A model class maps to the table of its lower-cased
 * simple name; its declared non-static, non-transient fields map to lower-cased columns, next to
 * an "id" key.
 */
public class LitePal {

    private static Context sContext;
    private static LitePalDB sDefaultDB;
    private static LitePalDB sCurrentDB;
    private static final Map<String, SQLiteDatabase> sDatabases = new HashMap<>();

    /**
     * Keeps the application context; databases are opened with it on first use.
     */
    public static synchronized void initialize(Context context) {
        sContext = context.getApplicationContext();
        sDefaultDB = null;
        sDatabases.clear();
    }

    /**
     * Makes the given database the current one.
     */
    public static synchronized void use(LitePalDB litePalDB) {
        sCurrentDB = litePalDB;
    }

    /**
     * Makes the default database of assets/litepal.xml the current one.
     */
    public static synchronized void useDefault() {
        sCurrentDB = null;
    }

    /**
     * conditions[0] is the SQL where clause with "?" marks, the rest are its arguments.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /**
     * Updates the matching rows (all rows without conditions) with the given values.
     */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return getDatabase().update(tableName(modelClass), values, clause(conditions), args(conditions));
    }

    /**
     * Deletes the matching rows (all rows without conditions).
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(tableName(modelClass), clause(conditions), args(conditions));
    }

    /**
     * The current database, opened as "<name>.db" with its tables created on first use.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        LitePalDB litePalDB = sCurrentDB != null ? sCurrentDB : defaultDB();
        SQLiteDatabase database = sDatabases.get(litePalDB.mDbName);
        if (database == null) {
            database = new SQLiteOpenHelper(sContext, litePalDB.mDbName + ".db", null, litePalDB.mVersion) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            for (String className : litePalDB.mClassNames) {
                try {
                    createTable(database, Class.forName(className));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            sDatabases.put(litePalDB.mDbName, database);
        }
        return database;
    }

    /**
     * Reads dbname, version and the mapping classes of assets/litepal.xml once.
     */
    private static LitePalDB defaultDB() {
        if (sDefaultDB == null) {
            String name = null;
            int version = 1;
            List<String> classNames = new ArrayList<>();
            try {
                InputStream in = sContext.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                        if (type != XmlPullParser.START_TAG) {
                            continue;
                        }
                        if ("dbname".equals(parser.getName())) {
                            name = parser.getAttributeValue(null, "value");
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        } else if ("mapping".equals(parser.getName())) {
                            classNames.add(parser.getAttributeValue(null, "class"));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml", e);
            }
            LitePalDB litePalDB = new LitePalDB(name, version);
            litePalDB.mClassNames.addAll(classNames);
            sDefaultDB = litePalDB;
        }
        return sDefaultDB;
    }

    private static void createTable(SQLiteDatabase database, Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field field : columnFields(modelClass)) {
            sql.append(", ").append(field.getName().toLowerCase(Locale.ROOT)).append(' ')
                    .append(columnType(field.getType()));
        }
        database.execSQL(sql.append(')').toString());
    }

    /**
     * The table of a model class (also used by LitePalSupport).
     */
    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * The declared non-static, non-transient fields of a supported type (made accessible); the
     * columns of the model class (also used by LitePalSupport).
     */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && columnType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == long.class || type == short.class || type == boolean.class) {
            return "integer";
        } else if (type == float.class || type == double.class) {
            return "real";
        } else if (type == String.class) {
            return "text";
        }
        return null;
    }

    /**
     * Builds one object per row: the no-arg constructor, then each column field from the column
     * of the same lower-cased name, and the row id for a later save().
     */
    static <T> List<T> load(Class<T> modelClass, Cursor cursor) {
        List<T> list = new ArrayList<>();
        try {
            List<Field> fields = columnFields(modelClass);
            Field idField = LitePalSupport.class.getDeclaredField("mBaseObjId");
            idField.setAccessible(true);
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.ROOT));
                    if (index < 0 || cursor.isNull(index)) {
                        continue;
                    }
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(model, cursor.getInt(index));
                    } else if (type == long.class) {
                        field.setLong(model, cursor.getLong(index));
                    } else if (type == short.class) {
                        field.setShort(model, cursor.getShort(index));
                    } else if (type == boolean.class) {
                        field.setBoolean(model, cursor.getInt(index) != 0);
                    } else if (type == float.class) {
                        field.setFloat(model, cursor.getFloat(index));
                    } else if (type == double.class) {
                        field.setDouble(model, cursor.getDouble(index));
                    } else {
                        field.set(model, cursor.getString(index));
                    }
                }
                if (model instanceof LitePalSupport) {
                    idField.setLong(model, cursor.getLong(cursor.getColumnIndex("id")));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
