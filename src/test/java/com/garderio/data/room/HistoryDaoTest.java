/*
 * Runs HistoryDao against an in-memory Room database. Queries are allowed on the main thread, and
 * the query executor runs work inline, so idling the main looper delivers each LiveData update. It
 * checks three things: replaceAllHistories drops earlier rows, the continue-watching query returns
 * only flagged rows, and updateHistory changes only a matching row.
 */
package com.garderio.data.room;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import androidx.lifecycle.LiveData;
import android.app.Application;
import androidx.room.Room;
import com.garderio.data.mapper.HistoryRecordMapper;
import com.garderio.data.mapper.MediaRecordMapper;
import com.garderio.data.repository.HistoryMappingTest;
import com.garderio.data.room.history.HistoryDao;
import com.garderio.data.room.history.HistoryRecord;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryDaoTest {
    private final AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
            .allowMainThreadQueries().setQueryExecutor(Runnable::run).build();
    private final HistoryDao dao = db.historyDao();
    private final HistoryRecordMapper mapper = new HistoryRecordMapper(new MediaRecordMapper());

    @After
    public void close() {
        db.close();
    }

    @Test
    public void replaceAllThenUpdatePositions() {
        dao.insertHistories(Arrays.asList(mapper.map(HistoryMappingTest.history("old", 1f), true)));
        // "old" was flagged for continue watching, so the size of 1 asserted below proves it was
        // removed; "b" is unflagged and stays out of the query.
        dao.replaceAllHistories(Arrays.asList(mapper.map(HistoryMappingTest.history("a", 5f), true),
                mapper.map(HistoryMappingTest.history("b", 7f), false)));
        LiveData<List<HistoryRecord>> live = dao.getContinueWatchingLiveData();
        List<List<HistoryRecord>> seen = new ArrayList<>();
        // Every emission is appended, so the last element is the latest list the query produced.
        live.observeForever(seen::add);
        idleMainLooper();
        List<HistoryRecord> rows = seen.get(seen.size() - 1);
        assertEquals(1, rows.size());
        assertEquals("a", rows.get(0).getMediaId());
        assertEquals("tp-a", rows.get(0).getMediaInfo().getAttachments().getThumbnailPortrait().getFileUrl());
        // The fixture's null landscape thumbnail comes back as null, not as an empty attachment.
        assertEquals(null, rows.get(0).getMediaInfo().getAttachments().getThumbnailLandscape());

        dao.updateHistory("a", 42.5f);
        // An id with no row changes nothing and throws nothing; the list still holds one row.
        dao.updateHistory("unknown", 9f);
        idleMainLooper();
        rows = seen.get(seen.size() - 1);
        assertEquals(1, rows.size());
        assertEquals(42.5f, rows.get(0).getPosition().getDash(), 0f);
    }
}
