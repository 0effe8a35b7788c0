/*
 * A small stand-in for the LitePal ORM library, written from this app's calls: hands out the
 * current database, e.g. for running the seed SQL.
 */
package org.litepal.tablemanager;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

/**
 * Access to the current database.
 */
public class Connector {

    /**
     * The current writable database, with the tables of its model classes created.
     */
    public static SQLiteDatabase getDatabase() {
        return LitePal.getDatabase();
    }
}
