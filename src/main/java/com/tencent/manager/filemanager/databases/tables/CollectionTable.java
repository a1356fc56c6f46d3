/*
 * Stores the favourites in the collection_file table, using FileInfoTable for the schema, writes
 * and reads. Every row this class reads back is marked isCollection = true.
 */
package com.tencent.manager.filemanager.databases.tables;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.manager.filemanager.fileexplorer.FileInfo;

import java.util.List;

/**
 * The favourites.
 */
public class CollectionTable extends FileInfoTable {

    private static final String TABLE_NAME = "collection_file";

    public CollectionTable(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The CREATE TABLE text for collection_file, with the shared column layout from
     * FileInfoTable.createSql.
     */
    public static String createSql() {
        return createSql(TABLE_NAME);
    }

    public List<FileInfo> getAllCollectionData() {
        List<FileInfo> list = getAllData();
        for (FileInfo info : list) {
            info.isCollection = true;
        }
        return list;
    }

    /**
     * The total file_size of all favourites, from FileInfoTable.getFileSum.
     */
    public long getCollectionFileSum() {
        return getFileSum();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
