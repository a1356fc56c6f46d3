package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's MediaStore provider, which a phone has and the JVM has not. Tests and
 * the start example register it under the authority "media"; the manifest never names it.
 * <p>
 * On creation it records every file found under external storage in one SQLite table (_id,
 * _data, _size, date_modified in seconds, _display_name and the kind by suffix).
 * content://media/external/images/media, .../video/media and .../audio/media see their kind,
 * content://media/external/file sees every row. Projection, selection, arguments and the sort
 * order (which may end in "limit a,b") go to SQLite as given. Deleting a row deletes its file.
 */
public class MediaProvider extends ContentProvider {

    private static final String TABLE = "files";
    private static final int KIND_FILE = 0;
    private static final int KIND_IMAGE = 1;
    private static final int KIND_AUDIO = 2;
    private static final int KIND_VIDEO = 3;

    private static final List<String> IMAGE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> AUDIO_SUFFIXES = Arrays.asList("mp3", "aac", "wav", "wma", "mid", "ogg", "flac", "m4a", "amr");
    private static final List<String> VIDEO_SUFFIXES = Arrays.asList("mp4", "3gp", "mkv", "avi", "wmv", "m4v", "mov", "webm");

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _size INTEGER, date_modified INTEGER, _display_name TEXT, media_type INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("_size", file.length());
            values.put("date_modified", file.lastModified() / 1000);
            values.put("_display_name", file.getName());
            values.put("media_type", kindOf(file.getName()));
            mDatabase.insert(TABLE, null, values);
        }
    }

    private static int kindOf(String name) {
        String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (IMAGE_SUFFIXES.contains(suffix)) {
            return KIND_IMAGE;
        }
        if (AUDIO_SUFFIXES.contains(suffix)) {
            return KIND_AUDIO;
        }
        return VIDEO_SUFFIXES.contains(suffix) ? KIND_VIDEO : KIND_FILE;
    }

    /**
     * The selection narrowed to the kind the URI names: external/images|video|audio/media.
     */
    private static String selectionFor(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "";
        String where;
        switch (kind) {
            case "images":
                where = "media_type = " + KIND_IMAGE;
                break;
            case "video":
                where = "media_type = " + KIND_VIDEO;
                break;
            case "audio":
                where = "media_type = " + KIND_AUDIO;
                break;
            case "file":
                where = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (TextUtils.isEmpty(selection)) {
            return where;
        }
        return where == null ? selection : where + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query(TABLE, projection, selectionFor(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update(TABLE, values, selectionFor(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = selectionFor(uri, selection);
        try (Cursor cursor = mDatabase.query(TABLE, new String[]{"_data"}, where, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        }
        return mDatabase.delete(TABLE, where, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app inserts no media rows");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
