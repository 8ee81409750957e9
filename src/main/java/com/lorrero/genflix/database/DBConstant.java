/*
 * Holds the table and column names that DBSqLite uses to build the schema and DBHelper uses in its
 * queries, so both spell them the same way.
 */
package com.lorrero.genflix.database;

public class DBConstant {
    public static final String CONTENT_ID = "CONTENT_ID";
    public static final String SERIES_ID = "SERIES_ID";
    public static final String TITLE = "TITLE";
    public static final String POSTER = "POSTER";
    public static final String UPDATED = "UPDATED";
    /**
     * Name of the table of resume points, which DBHelper keeps to at most five rows.
     */
    public static final String COUNTINUE_WATCH = "COUNTINUE_WATCH";
    /**
     * Name of the table of saved offline videos, whose rows have no primary key.
     */
    public static final String OFFLINE_VIDEO = "OFFLINE_VIDEO";
    public static final String PLAYER = "PLAYER";
    public static final String SEEK_TO = "SEEK_TO";
    public static final String VIDEO_END = "VIDEO_END";
    public static final String VIDEO_FILE = "VIDEO_FILE";
    public static final String SYNOPSIS = "SYNOPSIS";

}
