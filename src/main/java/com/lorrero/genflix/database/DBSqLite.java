/*
 * Creates and versions the local database file that DBHelper uses, with one table for
 * continue-watching rows and one for offline videos. Any change of version, up or down, drops both
 * tables and creates them again, so every saved row is lost.
 */
package com.lorrero.genflix.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBSqLite extends SQLiteOpenHelper {
    /**
     * Changing this number runs onUpgrade or onDowngrade the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String DATABASE_NAME = "genflix.db";//database name

    /**
     * CONTENT_ID is the primary key, so each content has at most one resume row; the positions are
     * stored as text.
     */
    final String CREATE_TABLE_COUNTINUE_WATCH = "CREATE TABLE " + DBConstant.COUNTINUE_WATCH + " ( " +
            DBConstant.CONTENT_ID + " TEXT PRIMARY KEY NOT NULL, " +
            DBConstant.SERIES_ID + " TEXT NOT NULL, " +
            DBConstant.TITLE + " TEXT NOT NULL, " +
            DBConstant.POSTER + " TEXT NOT NULL, " +
            DBConstant.PLAYER + " TEXT NOT NULL, " +
            DBConstant.UPDATED + " TEXT NOT NULL, " +
            DBConstant.SEEK_TO + " TEXT NOT NULL, " +
            DBConstant.VIDEO_END + " TEXT NOT NULL);";

    /**
     * No primary key here, so the same CONTENT_ID can be stored more than once.
     */
    final String CREATE_TABLE_OFFLINE_VIDEO = "CREATE TABLE " + DBConstant.OFFLINE_VIDEO + " (" +
            DBConstant.CONTENT_ID + " TEXT NOT NULL, " +
            DBConstant.SERIES_ID + " TEXT NOT NULL, " +
            DBConstant.TITLE + " TEXT NOT NULL, " +
            DBConstant.POSTER + " TEXT NOT NULL, " +
            DBConstant.SYNOPSIS + " TEXT NOT NULL, " +
            DBConstant.VIDEO_FILE + " TEXT NOT NULL," +
            DBConstant.SEEK_TO + " TEXT NOT NULL," +
            DBConstant.VIDEO_END + " TEXT NOT NULL);";

    public DBSqLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An SQLException is caught and ignored; if the first statement fails, the second does not
        // run.
        try {
            db.execSQL(CREATE_TABLE_COUNTINUE_WATCH); // create table
            db.execSQL(CREATE_TABLE_OFFLINE_VIDEO); // create table
        } catch (SQLException ignored) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + DBConstant.COUNTINUE_WATCH);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstant.OFFLINE_VIDEO);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }
}
