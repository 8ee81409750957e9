/*
 * Runs MediaDao against an in-memory Room database, with records and join rows built by
 * MediaRecordMapper.flatMap from a playlist with nested items plus one unrelated media. It checks
 * that the playlist query returns just the joined items. Tags, attachments and the premium flag
 * must survive storage, and an unknown id must give null.
 */
package com.garderio.data.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import androidx.room.Room;
import com.garderio.data.entity.AttachmentEntity;
import com.garderio.data.entity.MediaAttachmentsEntity;
import com.garderio.data.entity.MediaEntity;
import com.garderio.data.entity.MediaType;
import com.garderio.data.mapper.MediaRecordMapper;
import com.garderio.data.room.media.MediaDao;
import com.garderio.data.room.media.MediaRecord;
import com.garderio.data.room.media.MediaTagsRecord;
import com.garderio.data.room.media.PlaylistMediaJoin;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.Pair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaDaoTest {
    private final MediaDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MediaDatabase.class)
            .allowMainThreadQueries().build();
    private final MediaDao dao = db.mediaDao();

    @After
    public void close() {
        db.close();
    }

    /**
     * Fixture with year 2020, only the second attachment slot set to "tl-" plus the id, the given
     * nested items and true in the twelfth argument, which the premium assert below reads back.
     */
    private static MediaEntity media(String id, MediaType type, String title, List<MediaEntity> items) {
        return new MediaEntity(id, type, null, title, null, null, 2020, new MediaAttachmentsEntity(null, new AttachmentEntity("tl-" + id), null, null, null, null),
                null, null, items, true, null, null, null, null, null, null, false, null);
    }

    @Test
    public void playlistHoldsOnlyItsJoinedMediasAndRecordsRoundTrip() {
        MediaEntity playlist = media("p", MediaType.page, "Page", Arrays.asList(
                media("a", MediaType.movie, "Zulu", null), media("b", MediaType.movie, "Alpha", null)));
        // The playlist "p" carries "a" and "b" as items; "x" is a separate top-level media, so it
        // gets a record but no join row.
        Pair<List<MediaRecord>, List<PlaylistMediaJoin>> flat = new MediaRecordMapper().flatMap(Arrays.asList(playlist, media("x", MediaType.movie, "Xeno", null)));
        // Index 2 must be "b", since its tags are read back below, so the records come out as p,
        // a, b, x.
        flat.getFirst().get(2).setTags(new MediaTagsRecord("Ann, Bob", null));
        dao.insertMedias(flat.getFirst());
        dao.insertPlaylistMediaJoins(flat.getSecond());

        // The committed query has no ORDER BY, so only the joined set is checked, not the title order.
        Set<String> inPlaylist = new HashSet<>();
        for (MediaRecord record : dao.getMediasForPlaylist("p")) inPlaylist.add(record.getId());
        // The set excludes "p" and "x": only media joined to "p" are returned.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), inPlaylist);

        MediaRecord b = dao.getMedia("b");
        // The casts are stored and returned as the single string given, not split on the comma.
        assertEquals("Ann, Bob", b.getTags().getCasts());
        assertNull(b.getTags().getGenres());
        assertEquals("tl-b", b.getAttachments().getThumbnailLandscape().getFileUrl());
        assertNull(b.getAttachments().getThumbnailPortrait());
        assertEquals(Boolean.TRUE, b.getPremium());
        // The playlist's record never had tags set, so they read back as null.
        assertNull(dao.getMedia("p").getTags());
        // A missing id returns null instead of throwing.
        assertNull(dao.getMedia("nope"));
    }
}
