/*
 * Stores the recycle bin in the delete_file table, using FileInfoTable for the schema, writes and
 * reads, with each entry keyed by its path. Every row this class reads back is marked isDeleteData
 * = true.
 */
package com.tencent.manager.filemanager.databases.tables;

import android.database.sqlite.SQLiteDatabase;

import com.tencent.manager.filemanager.fileexplorer.FileInfo;

import java.util.List;

/**
 * The recycle bin: files deleted softly, under the path and name they are restored to.
 */
public class DeleteTable extends FileInfoTable {

    private static final String TABLE_NAME = "delete_file";

    public DeleteTable(SQLiteDatabase db) {
        super(db);
    }

    /**
     * The CREATE TABLE text for delete_file, with the column layout shared with the favourites.
     */
    public static String createSql() {
        return createSql(TABLE_NAME);
    }

    public List<FileInfo> getAllDeleteData() {
        List<FileInfo> list = getAllData();
        for (FileInfo info : list) {
            info.isDeleteData = true;
        }
        return list;
    }

    /**
     * The total file_size of every entry in the bin, from FileInfoTable.getFileSum.
     */
    public long getDeleteFileSum() {
        return getFileSum();
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
