/*
 * A small stand-in for the LitePal ORM library, written from this app's calls: a query on the
 * current database built from LitePal.where(...).
 */
package org.litepal;

import android.database.Cursor;

import java.util.List;

/**
 * A where clause with its arguments and an optional order, run against the table of a model class.
 */
public class FluentQuery {

    private final String[] mConditions;
    private String mOrderBy;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    /**
     * Sets the SQL order, e.g. "pr_seq asc".
     */
    public FluentQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    /**
     * All matching rows as objects of the model class.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The number of matching rows.
     */
    public int count(Class<?> modelClass) {
        Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), new String[]{"count(*)"},
                LitePal.clause(mConditions), LitePal.args(mConditions), null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T> List<T> query(Class<T> modelClass, String limit) {
        Cursor cursor = LitePal.getDatabase().query(LitePal.tableName(modelClass), null,
                LitePal.clause(mConditions), LitePal.args(mConditions), null, null, mOrderBy, limit);
        try {
            return LitePal.load(modelClass, cursor);
        } finally {
            cursor.close();
        }
    }
}
