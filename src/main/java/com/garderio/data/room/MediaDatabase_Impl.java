/*
 * Builds and opens the SQLite store for two tables, `media` and `playlist_media_join`, and hands
 * out its single media DAO. createOpenHelper wraps a RoomOpenHelper delegate at schema version 1.
 * That delegate creates, drops, validates and opens the schema, and the helper itself comes from
 * the factory in the configuration. createInvalidationTracker names both tables so observers hear
 * of changes to either. clearAllTables empties both in one transaction, and mediaDao lazily builds
 * one MediaDao_Impl bound to this database and reuses it after that.
 */
package com.garderio.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.garderio.data.room.media.MediaDao;
import com.garderio.data.room.media.MediaDao_Impl;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDatabase_Impl extends MediaDatabase {
  // Volatile so that a DAO published inside the synchronized block of mediaDao is seen by threads
  // that take the unlocked fast path.
  private volatile MediaDao _mediaDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version; the first string after the delegate is the
    // same value createAllTables writes into room_master_table, which RoomOpenHelper checks an
    // existing file against on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is the only NOT NULL column and the primary key; every other column is nullable,
        // which onValidateSchema mirrors with notNull false and primary key position 0.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media` (`id` TEXT NOT NULL, `type` TEXT, `friendlyId` TEXT, `titleLocalized` TEXT, `descriptionLongLocalized` TEXT, `year` INTEGER, `premium` INTEGER, `tags_casts` TEXT, `tags_genres` TEXT, `attach_thumb_port_fileUrl` TEXT, `attach_thumb_land_fileUrl` TEXT, `attach_banner_port_fileUrl` TEXT, `attach_banner_land_fileUrl` TEXT, PRIMARY KEY(`id`))");
        // Composite primary key: a given playlistId and mediaId pair can appear only once, while
        // either id alone may repeat across rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_media_join` (`playlistId` TEXT NOT NULL, `mediaId` TEXT NOT NULL, PRIMARY KEY(`playlistId`, `mediaId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under that id, so running table creation again does
        // not add a second identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18570c780e78c82ebb954b541241c8f0')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; afterwards each registered callback hears of it
        // through onDestructiveMigration so it can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `media`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist_media_join`");
        // mCallbacks may be null when no callbacks were registered, so each loop over it in this
        // delegate is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is set up and before
        // callbacks run, so anything they trigger sees the live connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout of media, column by column; the capacity 13 equals the columns put
        // below. Arguments are name, type, notNull, primary key position (1 for id, 0 for none)
        // and a null default.
        final HashMap<String, TableInfo.Column> _columnsMedia = new HashMap<String, TableInfo.Column>(13);
        _columnsMedia.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("friendlyId", new TableInfo.Column("friendlyId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("titleLocalized", new TableInfo.Column("titleLocalized", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("descriptionLongLocalized", new TableInfo.Column("descriptionLongLocalized", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("year", new TableInfo.Column("year", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("premium", new TableInfo.Column("premium", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("tags_casts", new TableInfo.Column("tags_casts", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("tags_genres", new TableInfo.Column("tags_genres", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("attach_thumb_port_fileUrl", new TableInfo.Column("attach_thumb_port_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("attach_thumb_land_fileUrl", new TableInfo.Column("attach_thumb_land_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("attach_banner_port_fileUrl", new TableInfo.Column("attach_banner_port_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMedia.put("attach_banner_land_fileUrl", new TableInfo.Column("attach_banner_land_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMedia = new TableInfo("media", _columnsMedia, _foreignKeysMedia, _indicesMedia);
        final TableInfo _existingMedia = TableInfo.read(_db, "media");
        // TableInfo.read reflects the table on disk; any difference in columns, types,
        // nullability, key positions, foreign keys or indices fails validation with a message
        // showing both the Expected and Found forms.
        if (! _infoMedia.equals(_existingMedia)) {
          return new RoomOpenHelper.ValidationResult(false, "media(com.garderio.data.room.media.MediaRecord).\n"
                  + " Expected:\n" + _infoMedia + "\n"
                  + " Found:\n" + _existingMedia);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistMediaJoin = new HashMap<String, TableInfo.Column>(2);
        // playlistId holds key position 1 and mediaId position 2, matching the order in PRIMARY
        // KEY(`playlistId`, `mediaId`); swapping them would fail validation against tables made by
        // createAllTables.
        _columnsPlaylistMediaJoin.put("playlistId", new TableInfo.Column("playlistId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlaylistMediaJoin.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistMediaJoin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistMediaJoin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistMediaJoin = new TableInfo("playlist_media_join", _columnsPlaylistMediaJoin, _foreignKeysPlaylistMediaJoin, _indicesPlaylistMediaJoin);
        final TableInfo _existingPlaylistMediaJoin = TableInfo.read(_db, "playlist_media_join");
        if (! _infoPlaylistMediaJoin.equals(_existingPlaylistMediaJoin)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_media_join(com.garderio.data.room.media.PlaylistMediaJoin).\n"
                  + " Expected:\n" + _infoPlaylistMediaJoin + "\n"
                  + " Found:\n" + _existingPlaylistMediaJoin);
        }
        // Reached only when both tables match, so the result passes with no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "18570c780e78c82ebb954b541241c8f0", "33d4e9e4e20b2d9d037e20153f84f26f");
    // The file name and the open callback come from the Room configuration; the factory chosen in
    // that configuration decides which concrete helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views; only the two
    // named tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "media","playlist_media_join");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, since the deletes, checkpoint and VACUUM below can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either throws, neither table's rows are removed.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `media`");
      _db.execSQL("DELETE FROM `playlist_media_join`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes logged pages back into the main
      // file and VACUUM compacts it; VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MediaDao mediaDao() {
    // Double-checked locking: the unlocked read returns an existing DAO cheaply, and the second
    // check under the lock stops two threads from each building one.
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
        return _mediaDao;
      }
    }
  }
}
