/*
 * Stores media rows and playlist-to-media link rows in a Room database and reads media back as
 * MediaRecord objects. Nested tags and four attachment slots are flattened into prefixed columns
 * on write and rebuilt from them on read. The constructor builds two insertion adapters on the
 * shared RoomDatabase, and the two insert methods run them inside a transaction. Reads come in
 * three forms: one row by id, the rows linked to a playlist through playlist_media_join, and an
 * observable LiveData list by type that re-runs when the media table changes. All three reads map
 * cursor columns to objects the same way.
 */
package com.garderio.data.room.media;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MediaDao_Impl implements MediaDao {
  // Shared by both adapters and all three queries, and the insert methods begin and end their
  // transactions on it.
  private final RoomDatabase __db;

  // Turns one MediaRecord into one 13-column media row. It is built once in the constructor and
  // reused on every insertMedias call.
  private final EntityInsertionAdapter<MediaRecord> __insertionAdapterOfMediaRecord;

  // Turns one PlaylistMediaJoin into one two-column playlist_media_join row. It is reused on every
  // insertPlaylistMediaJoins call.
  private final EntityInsertionAdapter<PlaylistMediaJoin> __insertionAdapterOfPlaylistMediaJoin;

  // Only defines the SQL text and binding logic for each adapter, and no statement runs here. Each
  // adapter is handed the database so that its statement is compiled against it when an insert
  // runs.
  public MediaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMediaRecord = new EntityInsertionAdapter<MediaRecord>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that hits a uniqueness or primary key conflict replaces
        // the old row, so every column is rewritten, including NULLs for absent nested data. The
        // order of the 13 column names must match bind indexes 1 to 13 below.
        return "INSERT OR REPLACE INTO `media` (`id`,`type`,`friendlyId`,`titleLocalized`,`descriptionLongLocalized`,`year`,`premium`,`tags_casts`,`tags_genres`,`attach_thumb_port_fileUrl`,`attach_thumb_land_fileUrl`,`attach_banner_port_fileUrl`,`attach_banner_land_fileUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders by position. Every index from 1 to 13 is bound on every path, with a
      // value or NULL, so each inserted row sets all columns from this record alone.
      @Override
      public void bind(SupportSQLiteStatement stmt, MediaRecord value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getType());
        }
        if (value.getFriendlyId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFriendlyId());
        }
        if (value.getTitleLocalized() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitleLocalized());
        }
        if (value.getDescriptionLongLocalized() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDescriptionLongLocalized());
        }
        // The year is an Integer bound as a long. A null year becomes SQL NULL rather than 0,
        // which lets the read side give back null.
        if (value.getYear() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getYear());
        }
        // Premium is a three-state Boolean stored as an integer: true becomes 1, false becomes 0
        // and null becomes NULL. The readers reverse this by testing for non-zero.
        final Integer _tmp;
        if (value.getPremium() == null) {
          _tmp = null;
        } else {
          _tmp = value.getPremium() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }

        // The tags object becomes two columns. A null tags object writes NULL to both, exactly as
        // a tags object whose casts and genres are both null does, so after a round trip both
        // cases come back as null tags.
        final MediaTagsRecord _tmpTags = value.getTags();
        if (_tmpTags != null) {
          if (_tmpTags.getCasts() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpTags.getCasts());
          }
          if (_tmpTags.getGenres() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpTags.getGenres());
          }
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
        }

        // Each of the four attachment slots stores only its fileUrl, in columns 10 to 13. A
        // missing slot and a slot with a null fileUrl both write NULL, and a null attachments
        // object writes NULL to all four.
        final MediaAttachmentsRecord _tmpAttachments = value.getAttachments();
        if (_tmpAttachments != null) {
          final AttachmentRecord _tmpThumbnailPortrait = _tmpAttachments.getThumbnailPortrait();
          if (_tmpThumbnailPortrait != null) {
            if (_tmpThumbnailPortrait.getFileUrl() == null) {
              stmt.bindNull(10);
            } else {
              stmt.bindString(10, _tmpThumbnailPortrait.getFileUrl());
            }
          } else {
            stmt.bindNull(10);
          }
          final AttachmentRecord _tmpThumbnailLandscape = _tmpAttachments.getThumbnailLandscape();
          if (_tmpThumbnailLandscape != null) {
            if (_tmpThumbnailLandscape.getFileUrl() == null) {
              stmt.bindNull(11);
            } else {
              stmt.bindString(11, _tmpThumbnailLandscape.getFileUrl());
            }
          } else {
            stmt.bindNull(11);
          }
          final AttachmentRecord _tmpBannerPortrait = _tmpAttachments.getBannerPortrait();
          if (_tmpBannerPortrait != null) {
            if (_tmpBannerPortrait.getFileUrl() == null) {
              stmt.bindNull(12);
            } else {
              stmt.bindString(12, _tmpBannerPortrait.getFileUrl());
            }
          } else {
            stmt.bindNull(12);
          }
          final AttachmentRecord _tmpBannerLandscape = _tmpAttachments.getBannerLandscape();
          if (_tmpBannerLandscape != null) {
            if (_tmpBannerLandscape.getFileUrl() == null) {
              stmt.bindNull(13);
            } else {
              stmt.bindString(13, _tmpBannerLandscape.getFileUrl());
            }
          } else {
            stmt.bindNull(13);
          }
        } else {
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    // Binds playlistId to placeholder 1 and mediaId to placeholder 2, with a null id bound as SQL
    // NULL. Conflicts are settled by replacing the row, as for media.
    this.__insertionAdapterOfPlaylistMediaJoin = new EntityInsertionAdapter<PlaylistMediaJoin>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `playlist_media_join` (`playlistId`,`mediaId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistMediaJoin value) {
        if (value.getPlaylistId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlaylistId());
        }
        if (value.getMediaId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMediaId());
        }
      }
    };
  }

  // Inserts the whole list in one transaction. If any row throws, setTransactionSuccessful is
  // skipped and endTransaction in the finally block rolls back every row of this call. An empty
  // list opens and commits an empty transaction.
  @Override
  public void insertMedias(List<MediaRecord> records) {
    // Fails fast if the calling thread is inside a suspending Room transaction, where this
    // blocking call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMediaRecord.insert(records);
      // Marking success must come after all inserts and before endTransaction, because only then
      // does endTransaction commit instead of rolling back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same transaction pattern as insertMedias: all link rows of the list commit together or none
  // do.
  @Override
  public void insertPlaylistMediaJoins(List<PlaylistMediaJoin> joins) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPlaylistMediaJoin.insert(joins);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the first matching media row or null if none matches. A null mediaId is bound as NULL,
  // and since id=NULL is never true in SQL, that case always returns null.
  @Override
  public MediaRecord getMedia(String mediaId) {
    final String _sql = "SELECT * FROM media WHERE id=?";
    // Takes a pooled query with one argument slot. It is handed back to the pool by release() in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mediaId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mediaId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied into memory first, and the null means no
    // cancellation signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before reading rows. A missing column throws
      // here instead of giving wrong data later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFriendlyId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyId");
      final int _cursorIndexOfTitleLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleLocalized");
      final int _cursorIndexOfDescriptionLongLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLongLocalized");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final int _cursorIndexOfTagsCasts = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_casts");
      final int _cursorIndexOfTagsGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_genres");
      final int _cursorIndexOfAttachThumbPortFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_thumb_port_fileUrl");
      final int _cursorIndexOfAttachThumbLandFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_thumb_land_fileUrl");
      final int _cursorIndexOfAttachBannerPortFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_banner_port_fileUrl");
      final int _cursorIndexOfAttachBannerLandFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_banner_land_fileUrl");
      final MediaRecord _result;
      // Only the first row is mapped. If more than one row has this id, the rest are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpFriendlyId;
        _tmpFriendlyId = _cursor.getString(_cursorIndexOfFriendlyId);
        final String _tmpTitleLocalized;
        _tmpTitleLocalized = _cursor.getString(_cursorIndexOfTitleLocalized);
        final String _tmpDescriptionLongLocalized;
        _tmpDescriptionLongLocalized = _cursor.getString(_cursorIndexOfDescriptionLongLocalized);
        // Checks isNull before getInt, because getInt on a NULL column gives 0, which would turn
        // "no year" into year 0.
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final Boolean _tmpPremium;
        // Turns the stored integer back into the three-state Boolean: 0 gives false, 1 or any
        // other non-zero value gives true, and NULL gives null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPremium);
        }
        if(_tmp == null) {
          _tmpPremium = null;
        } else {
          _tmpPremium = _tmp != 0;
        }
        final MediaTagsRecord _tmpTags;
        // A tags object is built when at least one of its two columns is non-null. For example,
        // casts "x" with genres NULL gives a MediaTagsRecord with casts "x" and genres null, and
        // both NULL gives null tags.
        if (! (_cursor.isNull(_cursorIndexOfTagsCasts) && _cursor.isNull(_cursorIndexOfTagsGenres))) {
          final String _tmpCasts;
          _tmpCasts = _cursor.getString(_cursorIndexOfTagsCasts);
          final String _tmpGenres;
          _tmpGenres = _cursor.getString(_cursorIndexOfTagsGenres);
          _tmpTags = new MediaTagsRecord(_tmpCasts,_tmpGenres);
        }  else  {
          _tmpTags = null;
        }
        final MediaAttachmentsRecord _tmpAttachments;
        // An attachments object exists when any of the four fileUrl columns is non-null. Each slot
        // is then null or its own AttachmentRecord. For example, only the landscape banner set
        // gives (null, null, null, record).
        if (! (_cursor.isNull(_cursorIndexOfAttachThumbPortFileUrl) && _cursor.isNull(_cursorIndexOfAttachThumbLandFileUrl) && _cursor.isNull(_cursorIndexOfAttachBannerPortFileUrl) && _cursor.isNull(_cursorIndexOfAttachBannerLandFileUrl))) {
          final AttachmentRecord _tmpThumbnailPortrait;
          if(!_cursor.isNull(_cursorIndexOfAttachThumbPortFileUrl)) {
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfAttachThumbPortFileUrl);
            _tmpThumbnailPortrait = new AttachmentRecord(_tmpFileUrl);
          }  else  {
            _tmpThumbnailPortrait = null;
          }
          final AttachmentRecord _tmpThumbnailLandscape;
          if(!_cursor.isNull(_cursorIndexOfAttachThumbLandFileUrl)) {
            final String _tmpFileUrl_1;
            _tmpFileUrl_1 = _cursor.getString(_cursorIndexOfAttachThumbLandFileUrl);
            _tmpThumbnailLandscape = new AttachmentRecord(_tmpFileUrl_1);
          }  else  {
            _tmpThumbnailLandscape = null;
          }
          final AttachmentRecord _tmpBannerPortrait;
          if(!_cursor.isNull(_cursorIndexOfAttachBannerPortFileUrl)) {
            final String _tmpFileUrl_2;
            _tmpFileUrl_2 = _cursor.getString(_cursorIndexOfAttachBannerPortFileUrl);
            _tmpBannerPortrait = new AttachmentRecord(_tmpFileUrl_2);
          }  else  {
            _tmpBannerPortrait = null;
          }
          final AttachmentRecord _tmpBannerLandscape;
          if(!_cursor.isNull(_cursorIndexOfAttachBannerLandFileUrl)) {
            final String _tmpFileUrl_3;
            _tmpFileUrl_3 = _cursor.getString(_cursorIndexOfAttachBannerLandFileUrl);
            _tmpBannerLandscape = new AttachmentRecord(_tmpFileUrl_3);
          }  else  {
            _tmpBannerLandscape = null;
          }
          _tmpAttachments = new MediaAttachmentsRecord(_tmpThumbnailPortrait,_tmpThumbnailLandscape,_tmpBannerPortrait,_tmpBannerLandscape);
        }  else  {
          _tmpAttachments = null;
        }
        _result = new MediaRecord(_tmpId,_tmpType,_tmpFriendlyId,_tmpTitleLocalized,_tmpDescriptionLongLocalized,_tmpYear,_tmpPremium,_tmpTags,_tmpAttachments);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every media row linked to the playlist through playlist_media_join, with no ORDER BY,
  // so the order is not fixed. A null playlistId matches nothing and gives an empty list, not
  // null.
  @Override
  public List<MediaRecord> getMediasForPlaylist(String playlistId) {
    final String _sql = "\n"
            + "           SELECT * FROM media\n"
            + "           INNER JOIN playlist_media_join\n"
            + "           ON media.id=playlist_media_join.mediaId\n"
            + "           WHERE playlist_media_join.playlistId=?\n"
            + "           ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * here also returns the join table's playlistId and mediaId columns. Since columns
      // are found by name, those extras are skipped and do not clash with the media id column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFriendlyId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyId");
      final int _cursorIndexOfTitleLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleLocalized");
      final int _cursorIndexOfDescriptionLongLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLongLocalized");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
      final int _cursorIndexOfTagsCasts = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_casts");
      final int _cursorIndexOfTagsGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_genres");
      final int _cursorIndexOfAttachThumbPortFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_thumb_port_fileUrl");
      final int _cursorIndexOfAttachThumbLandFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_thumb_land_fileUrl");
      final int _cursorIndexOfAttachBannerPortFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_banner_port_fileUrl");
      final int _cursorIndexOfAttachBannerLandFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_banner_land_fileUrl");
      // Sized to the row count up front. Zero rows gives an empty list.
      final List<MediaRecord> _result = new ArrayList<MediaRecord>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each joined row once, and
      // each one becomes one MediaRecord.
      while(_cursor.moveToNext()) {
        final MediaRecord _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpFriendlyId;
        _tmpFriendlyId = _cursor.getString(_cursorIndexOfFriendlyId);
        final String _tmpTitleLocalized;
        _tmpTitleLocalized = _cursor.getString(_cursorIndexOfTitleLocalized);
        final String _tmpDescriptionLongLocalized;
        _tmpDescriptionLongLocalized = _cursor.getString(_cursorIndexOfDescriptionLongLocalized);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        final Boolean _tmpPremium;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfPremium)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfPremium);
        }
        if(_tmp == null) {
          _tmpPremium = null;
        } else {
          _tmpPremium = _tmp != 0;
        }
        final MediaTagsRecord _tmpTags;
        // Same rule as the single-row read: tags exist when casts or genres is non-null.
        if (! (_cursor.isNull(_cursorIndexOfTagsCasts) && _cursor.isNull(_cursorIndexOfTagsGenres))) {
          final String _tmpCasts;
          _tmpCasts = _cursor.getString(_cursorIndexOfTagsCasts);
          final String _tmpGenres;
          _tmpGenres = _cursor.getString(_cursorIndexOfTagsGenres);
          _tmpTags = new MediaTagsRecord(_tmpCasts,_tmpGenres);
        }  else  {
          _tmpTags = null;
        }
        final MediaAttachmentsRecord _tmpAttachments;
        // Same rule as the single-row read: attachments exist when any of the four fileUrl columns
        // is non-null.
        if (! (_cursor.isNull(_cursorIndexOfAttachThumbPortFileUrl) && _cursor.isNull(_cursorIndexOfAttachThumbLandFileUrl) && _cursor.isNull(_cursorIndexOfAttachBannerPortFileUrl) && _cursor.isNull(_cursorIndexOfAttachBannerLandFileUrl))) {
          final AttachmentRecord _tmpThumbnailPortrait;
          if(!_cursor.isNull(_cursorIndexOfAttachThumbPortFileUrl)) {
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfAttachThumbPortFileUrl);
            _tmpThumbnailPortrait = new AttachmentRecord(_tmpFileUrl);
          }  else  {
            _tmpThumbnailPortrait = null;
          }
          final AttachmentRecord _tmpThumbnailLandscape;
          if(!_cursor.isNull(_cursorIndexOfAttachThumbLandFileUrl)) {
            final String _tmpFileUrl_1;
            _tmpFileUrl_1 = _cursor.getString(_cursorIndexOfAttachThumbLandFileUrl);
            _tmpThumbnailLandscape = new AttachmentRecord(_tmpFileUrl_1);
          }  else  {
            _tmpThumbnailLandscape = null;
          }
          final AttachmentRecord _tmpBannerPortrait;
          if(!_cursor.isNull(_cursorIndexOfAttachBannerPortFileUrl)) {
            final String _tmpFileUrl_2;
            _tmpFileUrl_2 = _cursor.getString(_cursorIndexOfAttachBannerPortFileUrl);
            _tmpBannerPortrait = new AttachmentRecord(_tmpFileUrl_2);
          }  else  {
            _tmpBannerPortrait = null;
          }
          final AttachmentRecord _tmpBannerLandscape;
          if(!_cursor.isNull(_cursorIndexOfAttachBannerLandFileUrl)) {
            final String _tmpFileUrl_3;
            _tmpFileUrl_3 = _cursor.getString(_cursorIndexOfAttachBannerLandFileUrl);
            _tmpBannerLandscape = new AttachmentRecord(_tmpFileUrl_3);
          }  else  {
            _tmpBannerLandscape = null;
          }
          _tmpAttachments = new MediaAttachmentsRecord(_tmpThumbnailPortrait,_tmpThumbnailLandscape,_tmpBannerPortrait,_tmpBannerLandscape);
        }  else  {
          _tmpAttachments = null;
        }
        _item = new MediaRecord(_tmpId,_tmpType,_tmpFriendlyId,_tmpTitleLocalized,_tmpDescriptionLongLocalized,_tmpYear,_tmpPremium,_tmpTags,_tmpAttachments);
        // A media row linked to the playlist by several join rows appears once per link.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Binds the type argument now, while the query itself runs later inside the Callable, each time
  // the LiveData is active and the observed table has changed. A null type matches nothing, so the
  // list is empty.
  @Override
  public LiveData<List<MediaRecord>> getMedias(String type) {
    final String _sql = "SELECT * FROM media WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    // Only the media table is observed, so a write to playlist_media_join alone does not trigger a
    // re-run. The false argument marks that the Callable does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"media"}, false, new Callable<List<MediaRecord>>() {
      @Override
      public List<MediaRecord> call() throws Exception {
        // Each run opens its own cursor on the same bound statement, which is kept, not released,
        // so the query can run again.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFriendlyId = CursorUtil.getColumnIndexOrThrow(_cursor, "friendlyId");
          final int _cursorIndexOfTitleLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "titleLocalized");
          final int _cursorIndexOfDescriptionLongLocalized = CursorUtil.getColumnIndexOrThrow(_cursor, "descriptionLongLocalized");
          final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
          final int _cursorIndexOfPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "premium");
          final int _cursorIndexOfTagsCasts = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_casts");
          final int _cursorIndexOfTagsGenres = CursorUtil.getColumnIndexOrThrow(_cursor, "tags_genres");
          final int _cursorIndexOfAttachThumbPortFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_thumb_port_fileUrl");
          final int _cursorIndexOfAttachThumbLandFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_thumb_land_fileUrl");
          final int _cursorIndexOfAttachBannerPortFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_banner_port_fileUrl");
          final int _cursorIndexOfAttachBannerLandFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "attach_banner_land_fileUrl");
          // Each run builds a new list from the current rows, and the LiveData delivers that list
          // to its observers.
          final List<MediaRecord> _result = new ArrayList<MediaRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MediaRecord _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpFriendlyId;
            _tmpFriendlyId = _cursor.getString(_cursorIndexOfFriendlyId);
            final String _tmpTitleLocalized;
            _tmpTitleLocalized = _cursor.getString(_cursorIndexOfTitleLocalized);
            final String _tmpDescriptionLongLocalized;
            _tmpDescriptionLongLocalized = _cursor.getString(_cursorIndexOfDescriptionLongLocalized);
            final Integer _tmpYear;
            if (_cursor.isNull(_cursorIndexOfYear)) {
              _tmpYear = null;
            } else {
              _tmpYear = _cursor.getInt(_cursorIndexOfYear);
            }
            final Boolean _tmpPremium;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfPremium)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfPremium);
            }
            if(_tmp == null) {
              _tmpPremium = null;
            } else {
              _tmpPremium = _tmp != 0;
            }
            final MediaTagsRecord _tmpTags;
            if (! (_cursor.isNull(_cursorIndexOfTagsCasts) && _cursor.isNull(_cursorIndexOfTagsGenres))) {
              final String _tmpCasts;
              _tmpCasts = _cursor.getString(_cursorIndexOfTagsCasts);
              final String _tmpGenres;
              _tmpGenres = _cursor.getString(_cursorIndexOfTagsGenres);
              _tmpTags = new MediaTagsRecord(_tmpCasts,_tmpGenres);
            }  else  {
              _tmpTags = null;
            }
            final MediaAttachmentsRecord _tmpAttachments;
            if (! (_cursor.isNull(_cursorIndexOfAttachThumbPortFileUrl) && _cursor.isNull(_cursorIndexOfAttachThumbLandFileUrl) && _cursor.isNull(_cursorIndexOfAttachBannerPortFileUrl) && _cursor.isNull(_cursorIndexOfAttachBannerLandFileUrl))) {
              final AttachmentRecord _tmpThumbnailPortrait;
              if(!_cursor.isNull(_cursorIndexOfAttachThumbPortFileUrl)) {
                final String _tmpFileUrl;
                _tmpFileUrl = _cursor.getString(_cursorIndexOfAttachThumbPortFileUrl);
                _tmpThumbnailPortrait = new AttachmentRecord(_tmpFileUrl);
              }  else  {
                _tmpThumbnailPortrait = null;
              }
              final AttachmentRecord _tmpThumbnailLandscape;
              if(!_cursor.isNull(_cursorIndexOfAttachThumbLandFileUrl)) {
                final String _tmpFileUrl_1;
                _tmpFileUrl_1 = _cursor.getString(_cursorIndexOfAttachThumbLandFileUrl);
                _tmpThumbnailLandscape = new AttachmentRecord(_tmpFileUrl_1);
              }  else  {
                _tmpThumbnailLandscape = null;
              }
              final AttachmentRecord _tmpBannerPortrait;
              if(!_cursor.isNull(_cursorIndexOfAttachBannerPortFileUrl)) {
                final String _tmpFileUrl_2;
                _tmpFileUrl_2 = _cursor.getString(_cursorIndexOfAttachBannerPortFileUrl);
                _tmpBannerPortrait = new AttachmentRecord(_tmpFileUrl_2);
              }  else  {
                _tmpBannerPortrait = null;
              }
              final AttachmentRecord _tmpBannerLandscape;
              if(!_cursor.isNull(_cursorIndexOfAttachBannerLandFileUrl)) {
                final String _tmpFileUrl_3;
                _tmpFileUrl_3 = _cursor.getString(_cursorIndexOfAttachBannerLandFileUrl);
                _tmpBannerLandscape = new AttachmentRecord(_tmpFileUrl_3);
              }  else  {
                _tmpBannerLandscape = null;
              }
              _tmpAttachments = new MediaAttachmentsRecord(_tmpThumbnailPortrait,_tmpThumbnailLandscape,_tmpBannerPortrait,_tmpBannerLandscape);
            }  else  {
              _tmpAttachments = null;
            }
            _item = new MediaRecord(_tmpId,_tmpType,_tmpFriendlyId,_tmpTitleLocalized,_tmpDescriptionLongLocalized,_tmpYear,_tmpPremium,_tmpTags,_tmpAttachments);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed after each run. The statement must stay alive for later
          // runs.
          _cursor.close();
        }
      }

      // The pooled statement is released only when the Callable is garbage collected, since every
      // re-run needs the statement kept by this getMedias call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
