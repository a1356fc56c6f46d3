/*
 * Base for single-table helpers that share one SQLiteDatabase and an "_id" key column. Subclasses
 * supply the table name, and the methods here check for matching rows and delete rows. Database
 * errors are printed and turned into false results.
 */
package com.tencent.manager.filemanager.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseTable {

    protected SQLiteDatabase mDB;


    public static final String ID = "_id";


    public BaseTable(SQLiteDatabase db) {
        mDB = db;
    }

    /**
     * Queries only the _id column and counts the rows. A failed query leaves the count at 0, so it
     * returns false, as a real miss would.
     */
    public boolean IsExistsRecord(String whereClause, String[] whereArgs) {
        boolean result = false;
        Cursor cur = null;
        int count = 0;
        try {
            String[] columns = new String[]{ID};

            cur = mDB.query(getTableName(), columns, whereClause, whereArgs, null, null,
                    null);
            if (cur != null) {
                count = cur.getCount();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Closes the cursor whether or not the query threw.
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }

        if (count > 0) {
            result = true;
        }
        return result;
    }

    public boolean Delete(int id) {

        long result = 0;
        try {
            // The where clause is built from an int, so it needs no bound argument; a missing id
            // deletes 0 rows and returns false.
            result = mDB.delete(getTableName(), ID + " = " + id, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result > 0;
    }


    public boolean DeleteAll() {
        long result = 0;


        try {
            // A null where clause removes every row. An already empty table reports false even
            // though nothing failed.
            result = mDB.delete(getTableName(), null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result > 0;
    }


    protected abstract String getTableName();
}
