/*
 * Reads and writes the two local tables that DBSqLite builds: a short continue-watching list with
 * resume positions, and a list of offline videos. The read methods cekExist, getVideo,
 * getLastWatch and getOfflineVideo each call open() themselves and close() before returning. The
 * insert, update and delete methods use the shared db handle as it is, so the caller must call
 * open() first, and open again after any read method has closed it. An empty seriesId matches rows
 * by CONTENT_ID alone, and any other value also matches SERIES_ID. A null seriesId throws a
 * NullPointerException, except in the update methods, which catch it and return -1.
 */
package com.lorrero.genflix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lorrero.genflix.helper.Helper;
import com.lorrero.genflix.model.FilmModel;

import java.util.ArrayList;

public class DBHelper {
    Context context;
    DBSqLite dbSqLite;
    /**
     * Null until open() runs; close() closes it, and only open() assigns it again.
     */
    SQLiteDatabase db;

    public DBHelper(Context context) {
        this.context = context;
        dbSqLite = new DBSqLite(context);
    }

    /**
     * getWritableDatabase creates the file, or rebuilds it through DBSqLite when the version has
     * changed, the first time it is needed.
     */
    public void open() {
        db = dbSqLite.getWritableDatabase();
    }

    /**
     * Throws a NullPointerException if open() has never run, since db is still null.
     */
    public void close() {
        db.close();
    }

    /**
     * Adds a continue-watching row and returns its row id, or -1 when the insert fails or any step
     * throws; db must already be open. When the table holds five or more rows the oldest is
     * removed first, so the list stays at five. With 5 rows, the count 5 > 4 deletes one to leave
     * 4, and the insert makes 5 again; with 4 rows nothing is deleted and the insert makes 5.
     */
    public long insertCountinueWatch(String contentId, String seriesId, String title, String poster,
                                     String player, String seekTo, String videoEnd) {
        long add_id;
        try {
            int count = countCountinueWatch();
            if (count > 4) {
                deleteOldLastWatch();
            }
            ContentValues values = new ContentValues();
            values.put(DBConstant.CONTENT_ID, contentId);
            values.put(DBConstant.SERIES_ID, seriesId);
            values.put(DBConstant.TITLE, title);
            values.put(DBConstant.POSTER, poster);
            values.put(DBConstant.PLAYER, player);
            // UPDATED is stamped here and in both update methods, and getLastWatch and
            // deleteOldLastWatch sort rows by this text value.
            values.put(DBConstant.UPDATED, Helper.getDateTime());
            values.put(DBConstant.SEEK_TO, seekTo);
            values.put(DBConstant.VIDEO_END, videoEnd);

            // CONTENT_ID is this table's primary key, so inserting an id that is already present
            // makes db.insert return -1 rather than add a second row.
            add_id = db.insert(DBConstant.COUNTINUE_WATCH, null, values);

        } catch (Exception e) {
            add_id = -1;
        }
        return add_id;
    }

    /**
     * Adds an offline row and returns its row id, or -1 on failure; db must already be open. This
     * table has no key, so the same content can be added more than once.
     */
    public long insertOfflineVideo(String contentId, String seriesId, String title, String poster,
                                   String sinopsis, String videoFile) {
        long add_id;
        try {
            ContentValues values = new ContentValues();
            values.put(DBConstant.CONTENT_ID, contentId);
            values.put(DBConstant.SERIES_ID, seriesId);
            values.put(DBConstant.TITLE, title);
            values.put(DBConstant.POSTER, poster);
            values.put(DBConstant.SYNOPSIS, sinopsis);
            values.put(DBConstant.VIDEO_FILE, videoFile);
            // Both position columns are NOT NULL, so they start at "0", which getOfflineVideo
            // parses to 0.0.
            values.put(DBConstant.SEEK_TO, "0");
            values.put(DBConstant.VIDEO_END, "0");

            add_id = db.insert(DBConstant.OFFLINE_VIDEO, null, values);

        } catch (Exception e) {
            add_id = -1;
        }
        return add_id;
    }

    /**
     * Returns how many continue-watching rows match, and opens and closes db itself. Because
     * CONTENT_ID is the primary key the result is 0 or 1.
     */
    public int cekExist(String contentId, String seriesId) {
        int count;
        open();
        Cursor cursor;
        if (seriesId.equalsIgnoreCase("")) {
            cursor = db.rawQuery("select * from " + DBConstant.COUNTINUE_WATCH + " where " + DBConstant.CONTENT_ID + "=?",
                    new String[]{String.valueOf(contentId)});
            cursor.moveToFirst();
        } else {
            cursor = db.rawQuery("select * from COUNTINUE_WATCH where CONTENT_ID=? and SERIES_ID=?",
                    new String[]{String.valueOf(contentId), seriesId});
            cursor.moveToFirst();
        }
        count = cursor.getCount();
        cursor.close();
        close();
        return count;
    }

    /**
     * Counts every continue-watching row through the db that is already open. insertCountinueWatch
     * calls it, so it must not close db, because the insert comes next.
     */
    private int countCountinueWatch() {
        int count;
        Cursor cursor = db.rawQuery("select * from " + DBConstant.COUNTINUE_WATCH, null);
        cursor.moveToFirst();
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Stores a new resume position and end value, refreshes UPDATED, and returns the number of
     * rows changed (0 when none match), or -1 if anything throws; db must already be open.
     */
    public long updateCountinueWatch(String contentId, String seriesId, String seekTo, String videoEnd) {
        long update_id;
        try {
            ContentValues values = new ContentValues();
            values.put(DBConstant.SEEK_TO, seekTo);
            values.put(DBConstant.UPDATED, Helper.getDateTime());
            values.put(DBConstant.VIDEO_END, videoEnd);
            if (seriesId.equalsIgnoreCase("")) {
                update_id = db.update(DBConstant.COUNTINUE_WATCH, values, DBConstant.CONTENT_ID + "=?",
                        new String[]{String.valueOf(contentId)});
            } else {
                update_id = db.update(DBConstant.COUNTINUE_WATCH, values, DBConstant.CONTENT_ID + "=?" +
                        " and " + DBConstant.SERIES_ID + "=?", new String[]{String.valueOf(contentId), seriesId});
            }
        } catch (Exception e) {
            update_id = -1;
        }
        return update_id;
    }

    /**
     * Works like the four-argument overload but changes only SEEK_TO and UPDATED, and leaves
     * VIDEO_END as it was.
     */
    public long updateCountinueWatch(String contentId, String seriesId, String seekTo) {
        long update_id;
        try {
            ContentValues values = new ContentValues();
            values.put(DBConstant.SEEK_TO, seekTo);
            values.put(DBConstant.UPDATED, Helper.getDateTime());
            if (seriesId.equalsIgnoreCase("")) {
                update_id = db.update(DBConstant.COUNTINUE_WATCH, values, DBConstant.CONTENT_ID + "=?",
                        new String[]{String.valueOf(contentId)});
            } else {
                update_id = db.update(DBConstant.COUNTINUE_WATCH, values, DBConstant.CONTENT_ID + "=?" +
                        " and " + DBConstant.SERIES_ID + "=?", new String[]{String.valueOf(contentId), seriesId});
            }
        } catch (Exception e) {
            update_id = -1;
        }
        return update_id;
    }

    /**
     * Returns the stored SEEK_TO of the matching continue-watching row, read as a long, or 0 when
     * no row matches; it opens and closes db itself.
     */
    public long getVideo(String contentId, String seriesId) {
        open();
        long second = 0;
        Cursor cursor;
        if (seriesId.equalsIgnoreCase("")) {
            cursor = db.rawQuery("select * from " + DBConstant.COUNTINUE_WATCH + " where " + DBConstant.CONTENT_ID + "=?",
                    new String[]{String.valueOf(contentId)});
        } else {
            cursor = db.rawQuery("select * from " + DBConstant.COUNTINUE_WATCH + " where " + DBConstant.CONTENT_ID + "=? and " + DBConstant.SERIES_ID + "=?",
                    new String[]{String.valueOf(contentId), seriesId});
        }
        // The loop keeps the value of the last row it reads; with CONTENT_ID as the primary key
        // there is at most one.
        if (cursor.moveToFirst()) {
            do {
                second = cursor.getLong(cursor.getColumnIndex(DBConstant.SEEK_TO));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return second;
    }

    /**
     * Builds the continue-watching list newest first by UPDATED, and opens and closes db itself;
     * an empty table gives an empty list.
     */
    public ArrayList<FilmModel> getLastWatch() {
        ArrayList<FilmModel> list = new ArrayList<>();
        open();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBConstant.COUNTINUE_WATCH + " order by " + DBConstant.UPDATED + " desc", null);
        if (cursor.moveToFirst()) {
            do {
                // Only the ids, title, poster and the two positions come from the row, and the
                // other arguments are blanks and zeros. The positions are stored as text, so a
                // value that is not a number makes Double.parseDouble throw NumberFormatException.
                list.add(new FilmModel(cursor.getString(cursor.getColumnIndex(DBConstant.CONTENT_ID)),
                        cursor.getString(cursor.getColumnIndex(DBConstant.SERIES_ID)),
                        cursor.getString(cursor.getColumnIndex(DBConstant.TITLE)),
                        cursor.getString(cursor.getColumnIndex(DBConstant.POSTER)),
                        "", "", "", "", "", "", "", "", "", "", "", 0, 0, false, "",
                        Double.parseDouble(cursor.getString(cursor.getColumnIndex(DBConstant.SEEK_TO))),
                        Double.parseDouble(cursor.getString(cursor.getColumnIndex(DBConstant.VIDEO_END)))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * The query has no order by, so the offline list comes back in whatever order SQLite returns
     * the rows; db is opened and closed here.
     */
    public ArrayList<FilmModel> getOfflineVideo() {
        ArrayList<FilmModel> list = new ArrayList<>();
        open();
        Cursor cursor = db.rawQuery("SELECT * FROM " + DBConstant.OFFLINE_VIDEO, null);
        if (cursor.moveToFirst()) {
            do {
                // Uses the same argument layout as getLastWatch, except that VIDEO_FILE fills the
                // twelfth argument.
                list.add(new FilmModel(cursor.getString(cursor.getColumnIndex(DBConstant.CONTENT_ID)),
                        cursor.getString(cursor.getColumnIndex(DBConstant.SERIES_ID)),
                        cursor.getString(cursor.getColumnIndex(DBConstant.TITLE)),
                        cursor.getString(cursor.getColumnIndex(DBConstant.POSTER)),
                        "", "", "", "", "", "", "", cursor.getString(cursor.getColumnIndex(DBConstant.VIDEO_FILE)), "", "", ""
                        , 0, 0, false, "",
                        Double.parseDouble(cursor.getString(cursor.getColumnIndex(DBConstant.SEEK_TO))),
                        Double.parseDouble(cursor.getString(cursor.getColumnIndex(DBConstant.VIDEO_END)))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return list;
    }

    /**
     * Returns true when at least one continue-watching row was removed; db must already be open.
     */
    public boolean deleteLastWatch(String contentId, String seriesId) {
        if (seriesId.equalsIgnoreCase("")) {
            return db.delete(DBConstant.COUNTINUE_WATCH, DBConstant.CONTENT_ID + "=?",
                    new String[]{String.valueOf(contentId)}) > 0;
        } else {
            return db.delete(DBConstant.COUNTINUE_WATCH, DBConstant.CONTENT_ID + "=?" +
                    " and " + DBConstant.SERIES_ID + "=?", new String[]{String.valueOf(contentId), seriesId}) > 0;
        }
    }

    /**
     * Removes the row whose UPDATED text sorts lowest. The subquery picks one CONTENT_ID, and
     * because that column is the primary key exactly one row is removed.
     */
    private void deleteOldLastWatch() {
        db.execSQL("delete from " + DBConstant.COUNTINUE_WATCH + " where " + DBConstant.CONTENT_ID
                + " IN (select CONTENT_ID from " + DBConstant.COUNTINUE_WATCH + " order by " +
                DBConstant.UPDATED + " asc limit 1)");
    }

    /**
     * Returns true if any offline row matched. Duplicate ids are allowed in this table, so one
     * call can remove several rows; db must already be open.
     */
    public boolean deleteOfflineVideo(String contentId, String seriesId) {
        if (seriesId.equalsIgnoreCase("")) {
            return db.delete(DBConstant.OFFLINE_VIDEO, DBConstant.CONTENT_ID + "=?"
                    , new String[]{String.valueOf(contentId)}) > 0;
        } else {
            return db.delete(DBConstant.OFFLINE_VIDEO, DBConstant.CONTENT_ID + "=?" +
                    " and " + DBConstant.SERIES_ID + "=?", new String[]{String.valueOf(contentId), seriesId}) > 0;
        }
    }
}
