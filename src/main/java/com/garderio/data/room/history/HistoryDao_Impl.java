/*
 * Reads and writes play-history rows in the `histories` table of the given RoomDatabase. Writes go
 * through reusable statement objects built once in the constructor. These are an INSERT OR REPLACE
 * adapter that flattens a HistoryRecord, its nested media info and four attachment URLs into 13
 * columns; a delete-by-mediaId adapter; and two shared statements that clear the table or update a
 * position. Each write runs in its own transaction. getContinueWatchingLiveData rebuilds the
 * nested records from a cursor each time the table changes.
 */
package com.garderio.data.room.history;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.garderio.data.room.media.AttachmentRecord;
import com.garderio.data.room.media.MediaAttachmentsRecord;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDao_Impl implements HistoryDao {
  // All adapters and shared statements below are bound to this database, and every method uses its
  // transactions and invalidation tracker.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistoryRecord> __insertionAdapterOfHistoryRecord;

  private final EntityDeletionOrUpdateAdapter<HistoryRecord> __deletionAdapterOfHistoryRecord;

  // Shared statements are compiled once and lent out through acquire and release, so each user
  // must release in a finally block after use.
  private final SharedSQLiteStatement __preparedStmtOfClearHistories;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHistory;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryRecord = new EntityInsertionAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a record whose key clashes with an existing row overwrite that row
        // instead of failing. Placeholders 1 to 13 follow the listed column order, so 5 to 10 are
        // the flattened media info.
        return "INSERT OR REPLACE INTO `histories` (`mediaId`,`mediaType`,`mediaSubType`,`position`,`media_id`,`media_titleLocalized`,`media_attachments_thumbnailPortrait_fileUrl`,`media_attachments_thumbnailLandscape_fileUrl`,`media_attachments_bannerPortrait_fileUrl`,`media_attachments_bannerLandscape_fileUrl`,`nextId`,`seriesId`,`isContinueWatching`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        // Binding goes by index, not by order: indices 1 to 4 and 11 to 13 come from the record
        // itself, and only then does the nested media info fill 5 to 10.
        if (value.getMediaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaId());
        }
        if (value.getMediaType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMediaType());
        }
        if (value.getMediaSubType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMediaSubType());
        }
        // The position wrapper's value is stored through getDash as a real number; the read path
        // turns it back into a HistoryPositionRecord using getFloat.
        stmt.bindDouble(4, value.getPosition().getDash());
        if (value.getNextId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getNextId());
        }
        if (value.getSeriesId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSeriesId());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // reader treats any non-zero value as true.
        final int _tmp = value.isContinueWatching() ? 1 : 0;
        stmt.bindLong(13, _tmp);
        // A null media info binds NULL to all six embedded columns 5 to 10, and null attachments
        // bind NULL to 7 to 10, so every one of the 13 placeholders is bound on each path.
        final MediaInfoRecord _tmpMediaInfo = value.getMediaInfo();
        if(_tmpMediaInfo != null) {
          if (_tmpMediaInfo.getId() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpMediaInfo.getId());
          }
          if (_tmpMediaInfo.getTitleLocalized() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpMediaInfo.getTitleLocalized());
          }
          final MediaAttachmentsRecord _tmpAttachments = _tmpMediaInfo.getAttachments();
          if(_tmpAttachments != null) {
            final AttachmentRecord _tmpThumbnailPortrait = _tmpAttachments.getThumbnailPortrait();
            if(_tmpThumbnailPortrait != null) {
              // A present attachment binds its file URL; an absent one binds NULL at its own
              // index.
              stmt.bindString(7, _tmpThumbnailPortrait.getFileUrl());
            } else {
              stmt.bindNull(7);
            }
            final AttachmentRecord _tmpThumbnailLandscape = _tmpAttachments.getThumbnailLandscape();
            if(_tmpThumbnailLandscape != null) {
              stmt.bindString(8, _tmpThumbnailLandscape.getFileUrl());
            } else {
              stmt.bindNull(8);
            }
            final AttachmentRecord _tmpBannerPortrait = _tmpAttachments.getBannerPortrait();
            if(_tmpBannerPortrait != null) {
              stmt.bindString(9, _tmpBannerPortrait.getFileUrl());
            } else {
              stmt.bindNull(9);
            }
            final AttachmentRecord _tmpBannerLandscape = _tmpAttachments.getBannerLandscape();
            if(_tmpBannerLandscape != null) {
              stmt.bindString(10, _tmpBannerLandscape.getFileUrl());
            } else {
              stmt.bindNull(10);
            }
          } else {
            stmt.bindNull(7);
            stmt.bindNull(8);
            stmt.bindNull(9);
            stmt.bindNull(10);
          }
        } else {
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
        }
      }
    };
    this.__deletionAdapterOfHistoryRecord = new EntityDeletionOrUpdateAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by mediaId only; the other fields of the record passed in are ignored.
        return "DELETE FROM `histories` WHERE `mediaId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        if (value.getMediaId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMediaId());
        }
      }
    };
    this.__preparedStmtOfClearHistories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in histories is removed.
        final String _query = "DELETE from histories";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new position and 2 the mediaId; if no row has that mediaId, nothing
        // changes and no error is raised.
        final String _query = "UPDATE histories SET position = ? where mediaId =?";
        return _query;
      }
    };
  }

  @Override
  public void insertHistories(final List<HistoryRecord> histories) {
    // Rejects a call made from inside a coroutine-based transaction, because this method blocks on
    // its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted in one transaction, so a failure part way commits none of it;
      // an empty list commits nothing.
      __insertionAdapterOfHistoryRecord.insert(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteHistories(final List<HistoryRecord> histories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once for each record, all within the same transaction.
      __deletionAdapterOfHistoryRecord.handleMultiple(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAllHistories(final List<HistoryRecord> histories) {
    __db.beginTransaction();
    try {
      // Runs the interface's default body with this DAO passed in, so that body's calls go through
      // these methods, and the surrounding transaction makes them commit or roll back together.
      HistoryDao.DefaultImpls.replaceAllHistories(HistoryDao_Impl.this, histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearHistories() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after it ends, so
    // it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearHistories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearHistories.release(_stmt);
    }
  }

  @Override
  public void updateHistory(final String mediaId, final float position) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistory.acquire();
    int _argIndex = 1;
    // The float position is bound with bindDouble, because the statement takes real values as
    // doubles.
    _stmt.bindDouble(_argIndex, position);
    _argIndex = 2;
    // A null mediaId binds NULL, and `mediaId = NULL` matches nothing in SQL, so the update then
    // changes no rows.
    if (mediaId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mediaId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHistory.release(_stmt);
    }
  }

  @Override
  public LiveData<List<HistoryRecord>> getContinueWatchingLiveData() {
    // The bare integer column acts as the condition, so only rows with a non-zero
    // isContinueWatching are selected.
    final String _sql = "SELECT * from histories where isContinueWatching";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs the callable whenever the invalidation tracker reports a change to
    // histories; false runs the query outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"histories"}, false, new Callable<List<HistoryRecord>>() {
      @Override
      public List<HistoryRecord> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are found by name once per run so the loop can read by index; a missing
          // column throws at once.
          final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
          final int _cursorIndexOfMediaType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaType");
          final int _cursorIndexOfMediaSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaSubType");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfNextId = CursorUtil.getColumnIndexOrThrow(_cursor, "nextId");
          final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
          final int _cursorIndexOfIsContinueWatching = CursorUtil.getColumnIndexOrThrow(_cursor, "isContinueWatching");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
          final int _cursorIndexOfTitleLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "media_titleLocalized");
          final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_attachments_thumbnailPortrait_fileUrl");
          final int _cursorIndexOfFileUrl_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "media_attachments_thumbnailLandscape_fileUrl");
          final int _cursorIndexOfFileUrl_2 = CursorUtil.getColumnIndexOrThrow(_cursor, "media_attachments_bannerPortrait_fileUrl");
          final int _cursorIndexOfFileUrl_3 = CursorUtil.getColumnIndexOrThrow(_cursor, "media_attachments_bannerLandscape_fileUrl");
          // Sized to the row count; no matching rows gives an empty list, not null.
          final List<HistoryRecord> _result = new ArrayList<HistoryRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryRecord _item;
            final String _tmpMediaId;
            _tmpMediaId = _cursor.getString(_cursorIndexOfMediaId);
            final String _tmpMediaType;
            _tmpMediaType = _cursor.getString(_cursorIndexOfMediaType);
            final String _tmpMediaSubType;
            _tmpMediaSubType = _cursor.getString(_cursorIndexOfMediaSubType);
            final HistoryPositionRecord _tmpPosition;
            _tmpPosition = new HistoryPositionRecord(_cursor.getFloat(_cursorIndexOfPosition));
            final String _tmpNextId;
            _tmpNextId = _cursor.getString(_cursorIndexOfNextId);
            final String _tmpSeriesId;
            _tmpSeriesId = _cursor.getString(_cursorIndexOfSeriesId);
            final boolean _tmpIsContinueWatching;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsContinueWatching);
            _tmpIsContinueWatching = _tmp != 0;
            final MediaInfoRecord _tmpMediaInfo;
            // Media info stays null only when all six embedded columns are NULL. A row with just a
            // title, for example, still yields a MediaInfoRecord with a null id and null
            // attachments.
            if (! (_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfTitleLocalized) && _cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileUrl_1) && _cursor.isNull(_cursorIndexOfFileUrl_2) && _cursor.isNull(_cursorIndexOfFileUrl_3))) {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              final String _tmpTitleLocalized;
              _tmpTitleLocalized = _cursor.getString(_cursorIndexOfTitleLocalized);
              final MediaAttachmentsRecord _tmpAttachments;
              // The same rule one level down: attachments are built if any of the four URLs is
              // non-null, and each missing URL becomes a null AttachmentRecord slot.
              if (! (_cursor.isNull(_cursorIndexOfFileUrl) && _cursor.isNull(_cursorIndexOfFileUrl_1) && _cursor.isNull(_cursorIndexOfFileUrl_2) && _cursor.isNull(_cursorIndexOfFileUrl_3))) {
                final AttachmentRecord _tmpThumbnailPortrait;
                if (! (_cursor.isNull(_cursorIndexOfFileUrl))) {
                  _tmpThumbnailPortrait = new AttachmentRecord(_cursor.getString(_cursorIndexOfFileUrl));
                }  else  {
                  _tmpThumbnailPortrait = null;
                }
                final AttachmentRecord _tmpThumbnailLandscape;
                if (! (_cursor.isNull(_cursorIndexOfFileUrl_1))) {
                  _tmpThumbnailLandscape = new AttachmentRecord(_cursor.getString(_cursorIndexOfFileUrl_1));
                }  else  {
                  _tmpThumbnailLandscape = null;
                }
                final AttachmentRecord _tmpBannerPortrait;
                if (! (_cursor.isNull(_cursorIndexOfFileUrl_2))) {
                  _tmpBannerPortrait = new AttachmentRecord(_cursor.getString(_cursorIndexOfFileUrl_2));
                }  else  {
                  _tmpBannerPortrait = null;
                }
                final AttachmentRecord _tmpBannerLandscape;
                if (! (_cursor.isNull(_cursorIndexOfFileUrl_3))) {
                  _tmpBannerLandscape = new AttachmentRecord(_cursor.getString(_cursorIndexOfFileUrl_3));
                }  else  {
                  _tmpBannerLandscape = null;
                }
                _tmpAttachments = new MediaAttachmentsRecord(_tmpThumbnailPortrait,_tmpThumbnailLandscape,_tmpBannerPortrait,_tmpBannerLandscape);
              }  else  {
                _tmpAttachments = null;
              }
              _tmpMediaInfo = new MediaInfoRecord(_tmpId,_tmpTitleLocalized,_tmpAttachments);
            }  else  {
              _tmpMediaInfo = null;
            }
            _item = new HistoryRecord(_tmpMediaId,_tmpMediaType,_tmpMediaSubType,_tmpPosition,_tmpMediaInfo,_tmpNextId,_tmpSeriesId,_tmpIsContinueWatching);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the pooled query object only once the callable is collected, because the LiveData
      // may re-run the query for as long as it lives.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
