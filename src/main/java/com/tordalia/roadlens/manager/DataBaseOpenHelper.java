/*
 * Process-wide SQLiteOpenHelper singleton. createInstance builds it once from the application
 * context, and getInstance returns it to data-access code. onCreate lays down the file_info table
 * the first time the database is opened.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera module's database: the download records of the device's photo and video files.
 * createInstance only makes the helper; the file is opened on first use.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "roadlens.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_FILE_INFO = "file_info";

    private static DataBaseOpenHelper instance;

    private DataBaseOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized DataBaseOpenHelper createInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the singleton from holding on to an activity.
            instance = new DataBaseOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized DataBaseOpenHelper getInstance() {
        // Null until createInstance has run; callers such as FileInfoDao dereference it directly.
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist.
        db.execSQL("CREATE TABLE " + TABLE_FILE_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " device_id TEXT, type INTEGER, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
