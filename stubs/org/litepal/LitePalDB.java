/*
 * A small stand-in for the LitePal ORM library, written from this app's calls: the description
 * of a database other than the default one.
 */
package org.litepal;

import java.util.ArrayList;
import java.util.List;

/**
 * A database by name and version, with the model classes whose tables it holds.
 */
public class LitePalDB {

    final String mDbName;
    final int mVersion;
    final List<String> mClassNames = new ArrayList<>();

    public LitePalDB(String dbName, int version) {
        mDbName = dbName;
        mVersion = version;
    }

    /**
     * Adds a model class (full class name) whose table this database holds.
     */
    public void addClassName(String className) {
        mClassNames.add(className);
    }
}
