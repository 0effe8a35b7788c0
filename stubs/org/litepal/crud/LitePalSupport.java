/*
 * A small stand-in for the LitePal ORM library, written from this app's calls: the base class of
 * the model beans, which saves an object as a row of its table.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;
import org.litepal.tablemanager.Connector;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Base of the model classes. It remembers the row id of an object it saved or that was loaded,
 * so a later save() updates that row; the id also travels when the object is passed serialized.
 */
public class LitePalSupport implements Serializable {

    /** Row id of this object, 0 until it is saved or loaded; set by LitePal when loading. */
    private long mBaseObjId;

    /**
     * Inserts the declared fields of the model class as a new row of its table, or updates the
     * row of an object already saved or loaded. True on success.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columnFields(getClass())) {
                String column = field.getName().toLowerCase(Locale.ROOT);
                Object value = field.get(this);
                if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value);
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase database = Connector.getDatabase();
        String table = LitePal.tableName(getClass());
        if (mBaseObjId > 0) {
            return database.update(table, values, "id = ?", new String[]{String.valueOf(mBaseObjId)}) > 0;
        }
        long id = database.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        mBaseObjId = id;
        return true;
    }
}
