/*
 * The app's single SQLiteOpenHelper, created lazily by getInstance from the application context.
 * The constructor opens the writable database at once, which creates both tables on first open. It
 * then wraps that one connection in CollectionTable and DeleteTable, so both tables share it.
 */
package com.tencent.manager.filemanager.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.manager.filemanager.applications.MyApplication;
import com.tencent.manager.filemanager.databases.tables.CollectionTable;
import com.tencent.manager.filemanager.databases.tables.DeleteTable;

/**
 * The app's one SQLite database, holding the favourites and the recycle bin.
 */
public class DataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "filemanager.db";
    private static final int DB_VERSION = 1;

    private static DataBase mInstance;

    private final CollectionTable mCollectionTable;
    private final DeleteTable mDeleteTable;

    private DataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // On first open this call runs onCreate, so the tables exist before they are wrapped.
        SQLiteDatabase db = getWritableDatabase();
        mCollectionTable = new CollectionTable(db);
        mDeleteTable = new DeleteTable(db);
    }

    /**
     * Synchronized, so two threads cannot build two helpers. It needs MyApplication.onCreate to
     * have run first, since that supplies the context.
     */
    public static synchronized DataBase getInstance() {
        if (mInstance == null) {
            mInstance = new DataBase(MyApplication.getInstance());
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CollectionTable.createSql());
        db.execSQL(DeleteTable.createSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public CollectionTable getCollectionTable() {
        return mCollectionTable;
    }

    public DeleteTable getDeleteTable() {
        return mDeleteTable;
    }
}
