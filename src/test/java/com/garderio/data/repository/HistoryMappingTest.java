/*
 * Checks the round trip of history entries through HistoryRecordMapper and the continue-watching
 * transforms. Fixture entities are mapped to records carrying a continue-watching flag. The two
 * transforms turn records back into entities, wrapped in a Loading and in a Success result. The
 * error transform wraps an exception. The repository needed by the transforms is built from a
 * proxy API, the unconfined dispatcher and the generated database class.
 */
package com.garderio.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garderio.data.entity.AttachmentEntity;
import com.garderio.data.entity.HistoryEntity;
import com.garderio.data.entity.HistoryMediaType;
import com.garderio.data.entity.HistoryPositionEntity;
import com.garderio.data.entity.MediaAttachmentsEntity;
import com.garderio.data.entity.MediaEntity;
import com.garderio.data.entity.MediaType;
import com.garderio.data.mapper.HistoryRecordMapper;
import com.garderio.data.mapper.MediaRecordMapper;
import com.garderio.data.model.Result;
import com.garderio.data.retrofit.HistoryApi;
import com.garderio.data.room.AppDatabase_Impl;
import com.garderio.data.room.history.HistoryRecord;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import kotlinx.coroutines.Dispatchers;
import org.junit.Test;

public class HistoryMappingTest {
    private final HistoryRecordMapper mapper = new HistoryRecordMapper(new MediaRecordMapper());
    /**
     * Any HistoryApi method called through this proxy returns null; it exists so the repository
     * can be constructed.
     */
    private final HistoryRepository repository = new HistoryRepository(
            (HistoryApi) Proxy.newProxyInstance(HistoryApi.class.getClassLoader(), new Class<?>[]{HistoryApi.class}, (p, m, a) -> null),
            Dispatchers.getUnconfined(), new AppDatabase_Impl(), mapper);

    /**
     * Shared fixture, also used by HistoryDaoTest. The id becomes the media id and suffixes "tp-"
     * and "bl-" in the first and fourth attachment slots, which the asserts read as portrait
     * thumbnail and landscape banner. The title is "Title " plus the id. Every other attachment
     * slot is null.
     */
    public static HistoryEntity history(String id, float dash) {
        MediaAttachmentsEntity attachments = new MediaAttachmentsEntity(new AttachmentEntity("tp-" + id), null, null, new AttachmentEntity("bl-" + id), null, null);
        MediaEntity media = new MediaEntity(id, MediaType.episode, null, "Title " + id, null, null, null, attachments,
                null, null, null, null, null, null, null, null, null, null, false, null);
        return new HistoryEntity(HistoryMediaType.video, MediaType.episode, id, new HistoryPositionEntity(dash), media, "next", "series");
    }

    @Test
    public void recordsMapBothWaysThroughTheTransforms() {
        // The second argument sets the record's continue-watching flag.
        HistoryRecord record = mapper.map(history("m1", 12.5f), true);
        // Both enum values are stored as their names, so video becomes "video" and episode
        // "episode".
        assertEquals("video", record.getMediaType());
        assertEquals("episode", record.getMediaSubType());
        assertEquals(12.5f, record.getPosition().getDash(), 0f);
        assertEquals("tp-m1", record.getMediaInfo().getAttachments().getThumbnailPortrait().getFileUrl());
        assertTrue(record.isContinueWatching());

        List<HistoryRecord> records = Collections.singletonList(record);
        // The first transform wraps the mapped entities in Loading; the cast below fails if
        // another state is returned.
        Result<?> loading = ContinueWatchingTransformsKt.ContinueWatchingTransform1(repository).apply(records);
        HistoryEntity back = ((List<HistoryEntity>) ((Result.Loading<?>) loading).getData()).get(0);
        assertEquals(HistoryMediaType.video, back.getMediaType());
        assertEquals(MediaType.episode, back.getMediaSubType());
        assertEquals("m1", back.getMediaId());
        assertEquals(12.5f, back.getPosition().getDash(), 0f);
        assertEquals("Title m1", back.getMediaInfo().getTitleLocalized());
        assertEquals("bl-m1", back.getMediaInfo().getAttachments().getBannerLandscape().getFileUrl());
        // The series id passed to the fixture, "series", survives the mapping to the record and
        // back.
        assertEquals("series", back.getSeriesId());

        // The second transform wraps the same mapping in Success.
        Result<?> success = ContinueWatchingTransformsKt.ContinueWatchingTransform2(repository).apply(records);
        assertEquals("m1", ((List<HistoryEntity>) ((Result.Success<?>) success).getData()).get(0).getMediaId());
        Exception e = new Exception("offline");
        // assertSame requires the very exception instance, not an equal copy.
        assertSame(e, ((Result.Error<?>) ContinueWatchingErrorTransformKt.ContinueWatchingErrorTransform(e).apply(records)).getException());
    }
}
