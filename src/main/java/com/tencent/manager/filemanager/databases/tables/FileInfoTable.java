/*
 * Maps FileInfo objects to rows of one SQLite table per subclass, with the unique file_path column
 * as the key for each file. A subclass returns its name from getTableName and passes the same name
 * to createSql. Writes, deletes, the full read and the size sum all go through the mDB handle from
 * BaseTable. getAllData reads columns by index, so COLUMNS, the CREATE statement and those reads
 * must list the columns in one order.
 */
package com.tencent.manager.filemanager.databases.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.manager.filemanager.databases.BaseTable;
import com.tencent.manager.filemanager.fileexplorer.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of FileInfo rows keyed by path, holding what listing and restoring a file need.
 * CollectionTable and DeleteTable are two of these.
 */
public abstract class FileInfoTable extends BaseTable {

    private static final String PATH = "file_path";
    private static final String SIZE = "file_size";
    /**
     * The order is fixed: getAllData reads index 0 as ID, 1 as file_path and so on up to 14 as
     * file_number. Inserting or moving a name here shifts every read after it.
     */
    private static final String[] COLUMNS = {ID, PATH, "file_name", "display_name", "suffix", SIZE,
            "modified", "is_dir", "is_main_item", "file_uri", "db_id", "show_size", "update_time",
            "dir_number", "file_number"};

    protected FileInfoTable(SQLiteDatabase db) {
        super(db);
    }

    /**
     * file_path is UNIQUE, so a second insert for the same path would fail. insertOrUpdateData
     * checks for the path first and updates the row instead. Booleans are stored as the integers 0
     * and 1.
     */
    protected static String createSql(String tableName) {
        return "CREATE TABLE " + tableName + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PATH
                + " TEXT UNIQUE, file_name TEXT, display_name TEXT, suffix TEXT, " + SIZE + " INTEGER,"
                + " modified INTEGER, is_dir INTEGER, is_main_item INTEGER, file_uri TEXT, db_id INTEGER,"
                + " show_size TEXT, update_time TEXT, dir_number INTEGER, file_number INTEGER)";
    }

    /**
     * Inserts the file, or updates its row when its path is already there; returns the rows
     * written.
     */
    public int insertOrUpdateData(FileInfo info) {
        ContentValues values = new ContentValues();
        values.put(PATH, info.filePath);
        values.put("file_name", info.fileName);
        values.put("display_name", info.fileDisplayName);
        values.put("suffix", info.fileSuffix);
        values.put(SIZE, info.fileSize);
        values.put("modified", info.ModifiedDate);
        // getAllData treats only 1 as true, so the pair stays consistent.
        values.put("is_dir", info.IsDir ? 1 : 0);
        values.put("is_main_item", info.isMainItemFile ? 1 : 0);
        // The Uri is stored as its string, and a null Uri stays SQL NULL. getAllData turns a null
        // or empty string back into a null Uri.
        values.put("file_uri", info.fileUri == null ? null : info.fileUri.toString());
        values.put("db_id", info.dbId);
        values.put("show_size", info.fileShowSize);
        values.put("update_time", info.fileUpdateTime);
        values.put("dir_number", info.dirNumber);
        values.put("file_number", info.fileNumber);
        String[] args = {info.filePath};
        // An existing row is updated in place, so its ID does not change and it keeps its place in
        // the newest-first order. update returns the number of rows changed, which is 1 for a
        // unique path.
        if (IsExistsRecord(PATH + " = ?", args)) {
            return mDB.update(getTableName(), values, PATH + " = ?", args);
        }
        // insert returns -1 on failure, reported here as 0 rows written. Any real row id counts as
        // 1.
        return mDB.insert(getTableName(), null, values) == -1 ? 0 : 1;
    }

    public int deleteFile(String path) {
        // Returns the number of rows deleted: 0 when the path is absent, and at most 1 because
        // file_path is unique.
        return mDB.delete(getTableName(), PATH + " = ?", new String[]{path});
    }

    protected List<FileInfo> getAllData() {
        List<FileInfo> list = new ArrayList<>();
        // AUTOINCREMENT ids only grow, so ordering by ID DESC lists the most recently inserted row
        // first. try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = mDB.query(getTableName(), COLUMNS, null, null, null, null, ID + " DESC")) {
            while (cursor.moveToNext()) {
                FileInfo info = new FileInfo();
                info.filePath = cursor.getString(1);
                info.fileName = cursor.getString(2);
                info.fileDisplayName = cursor.getString(3);
                info.fileSuffix = cursor.getString(4);
                info.fileSize = cursor.getLong(5);
                info.ModifiedDate = cursor.getLong(6);
                info.IsDir = cursor.getInt(7) == 1;
                info.isMainItemFile = cursor.getInt(8) == 1;
                String uri = cursor.getString(9);
                info.fileUri = TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
                info.dbId = cursor.getLong(10);
                info.fileShowSize = cursor.getString(11);
                info.fileUpdateTime = cursor.getString(12);
                info.dirNumber = cursor.getInt(13);
                info.fileNumber = cursor.getInt(14);
                list.add(info);
            }
        }
        return list;
    }

    protected long getFileSum() {
        try (Cursor cursor = mDB.rawQuery("SELECT SUM(" + SIZE + ") FROM " + getTableName(), null)) {
            // SUM returns one row even for an empty table. 0 is returned here only when the cursor
            // has no row at all.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }
}
