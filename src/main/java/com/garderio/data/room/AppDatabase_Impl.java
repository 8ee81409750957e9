/*
 * Room's concrete AppDatabase, with one table, histories, and its HistoryDao. createOpenHelper
 * gives Room a callback that creates the table and drops it on destructive migration. On each
 * open, the callback checks that the table on disk matches the column list here, and fails with
 * both descriptions when it does not. The invalidation tracker watches histories, so observers of
 * that table learn of writes. clearAllTables empties the table and then reclaims space, and
 * historyDao builds one DAO lazily and reuses it.
 */
package com.garderio.data.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.garderio.data.room.history.HistoryDao;
import com.garderio.data.room.history.HistoryDao_Impl;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile, so a DAO published by one thread is seen fully built by threads that read it without
  // the lock.
  private volatile HistoryDao _historyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2; Room compares it with the file's version to decide whether to create,
    // migrate or only validate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // This column list must agree with onValidateSchema below. mediaId is the primary key, so
        // there is one row per media. The media_ columns are nullable, so a row may lack its media
        // details.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `histories` (`mediaId` TEXT NOT NULL, `mediaType` TEXT NOT NULL, `mediaSubType` TEXT NOT NULL, `position` REAL NOT NULL, `media_id` TEXT, `media_titleLocalized` TEXT, `media_attachments_thumbnailPortrait_fileUrl` TEXT, `media_attachments_thumbnailLandscape_fileUrl` TEXT, `media_attachments_bannerPortrait_fileUrl` TEXT, `media_attachments_bannerLandscape_fileUrl` TEXT, `nextId` TEXT, `seriesId` TEXT, `isContinueWatching` INTEGER NOT NULL, PRIMARY KEY(`mediaId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema's identity hash, the same string passed to RoomOpenHelper below, so a
        // later open can tell whether the file was built with this schema.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d14d0f2e355117fbe6d4e7e0b0490a5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Destructive migration drops just this table and then notifies the registered callbacks;
        // Room recreates the table through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `histories`");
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
        // The database is stored and the tracker initialized before the registered callbacks run,
        // so those callbacks see a ready database.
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
        // Drops full-text-search sync triggers before a migration; this schema defines no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape of histories, compared against what SQLite reports; the initial
        // capacity 13 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsHistories = new HashMap<String, TableInfo.Column>(13);
        // The 1 makes mediaId the first primary-key column, and 0 on the other columns means they
        // are not part of the key; true means NOT NULL.
        _columnsHistories.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("mediaType", new TableInfo.Column("mediaType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("mediaSubType", new TableInfo.Column("mediaSubType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("position", new TableInfo.Column("position", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("media_id", new TableInfo.Column("media_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("media_titleLocalized", new TableInfo.Column("media_titleLocalized", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("media_attachments_thumbnailPortrait_fileUrl", new TableInfo.Column("media_attachments_thumbnailPortrait_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("media_attachments_thumbnailLandscape_fileUrl", new TableInfo.Column("media_attachments_thumbnailLandscape_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("media_attachments_bannerPortrait_fileUrl", new TableInfo.Column("media_attachments_bannerPortrait_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("media_attachments_bannerLandscape_fileUrl", new TableInfo.Column("media_attachments_bannerLandscape_fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("nextId", new TableInfo.Column("nextId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("seriesId", new TableInfo.Column("seriesId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHistories.put("isContinueWatching", new TableInfo.Column("isContinueWatching", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistories = new TableInfo("histories", _columnsHistories, _foreignKeysHistories, _indicesHistories);
        final TableInfo _existingHistories = TableInfo.read(_db, "histories");
        // Any difference fails validation, such as an extra or renamed column, a changed type or
        // changed nullability; the message shows the expected and the found table.
        if (! _infoHistories.equals(_existingHistories)) {
          return new RoomOpenHelper.ValidationResult(false, "histories(com.garderio.data.room.history.HistoryRecord).\n"
                  + " Expected:\n" + _infoHistories + "\n"
                  + " Found:\n" + _existingHistories);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3d14d0f2e355117fbe6d4e7e0b0490a5", "9f1c0e2b7d4a6c58e3b1f0a27c9d4e61");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from the configuration's factory, so the builder chooses the underlying
    // SQLite implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only histories is tracked; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "histories");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `histories`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed. A full WAL checkpoint writes pending pages into the file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistoryDao historyDao() {
    // Double-checked lazy creation: the unlocked read skips the lock once the DAO exists, and the
    // second check under the lock stops two threads from each building one.
    if (_historyDao != null) {
      return _historyDao;
    } else {
      synchronized(this) {
        if(_historyDao == null) {
          _historyDao = new HistoryDao_Impl(this);
        }
        return _historyDao;
      }
    }
  }
}
