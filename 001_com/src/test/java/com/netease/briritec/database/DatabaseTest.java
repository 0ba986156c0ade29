/*
 * Tests Room in memory under Robolectric, with a fresh AppDatabase built before each test and
 * closed after it, so no rows carry from one test to the next. The record helper builds a
 * MediaRecordInfo holding one local file. The tests use it to check insert, replace and delete on
 * play records, and the order of recent items. A separate test checks the counts that the source
 * revision queries return.
 */
package com.netease.briritec.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.netease.briritec.database.dao.SourceRevision;
import com.netease.briritec.database.dao.SourceRevisionsDao;
import com.netease.briritec.model.DrivePath;
import com.netease.briritec.model.File;
import com.netease.briritec.model.IRecentItem;
import com.netease.briritec.model.MediaRecordInfo;
import com.netease.briritec.model.MediaRecordInfoKt;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The database: AppDatabase opens with the _Impl schema, records and revisions round-trip, recent items sort newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseTest {
    private AppDatabase db;

    @Before
    public void open() {
        Context context = RuntimeEnvironment.getApplication();
        // Room rejects queries on the main thread unless this is set, and under Robolectric that
        // thread runs the tests.
        db = Room.inMemoryDatabaseBuilder(context, AppDatabase.class).allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * For id "a", the record's single file has id "f-a" and path "/movies/a.mkv"; updateTime is
     * the value the recent-items sort reads.
     */
    private static MediaRecordInfo record(String id, String title, long updateTime) {
        DrivePath path = new DrivePath("local", "u1", "/movies/" + id + ".mkv", "f-" + id, "", null, null, null, null, null);
        File file = new File("f-" + id, path, false, true, 10L, 100L, 60L, 0L, null, null);
        return new MediaRecordInfo(id, null, 1, null, null, "m-" + id, null, title, null, null,
                Collections.singletonList(file), updateTime);
    }

    @Test
    public void playRecordsInsertReplaceAndDelete() {
        assertEquals(2, db.getMediaRecordInfoDao().insert(Arrays.asList(record("a", "A", 1), record("b", "B", 2))));
        // INSERT OR REPLACE: the same id overwrites the row instead of failing.
        db.getMediaRecordInfoDao().insert(Collections.singletonList(record("a", "A2", 3)));
        List<MediaRecordInfo> all = db.getMediaRecordInfoDao().getAll();
        // Replacing "a" leaves two rows, and the loop checks that the kept row has the new title
        // and still has its file.
        assertEquals(2, all.size());
        for (MediaRecordInfo r : all) {
            if (r.getId().equals("a")) {
                assertEquals("A2", r.getPlayerTitle());
                assertEquals("f-a", r.getFiles().get(0).getId());
            }
        }
        // deleteRecords takes record ids; removing "b" leaves only "a".
        db.getMediaRecordInfoDao().deleteRecords(new ArrayList<>(Collections.singletonList("b")));
        assertEquals(1, db.getMediaRecordInfoDao().getAll().size());
    }

    @Test
    public void sourceRevisionUpdatesCountOnlyNewerRevisions() {
        SourceRevisionsDao dao = db.getSourceRevisionsDao();
        dao.insert(Collections.singletonList(new SourceRevision("s1", "{}", 0, 0)));
        // The update result counts matched rows: 1 for the stored "s1", 0 for an id with no row.
        assertEquals(1, dao.updateRevision(5, "s1"));
        assertEquals(0, dao.updateRevision(5, "missing"));
        // With revision 5 stored, asking from 4 counts one change and asking from 5 counts none.
        assertEquals(1, dao.countMediaChanged(4, "s1"));
        assertEquals(0, dao.countMediaChanged(5, "s1"));
        assertEquals(1, dao.deleteBySourceId(null));
        assertEquals(0, dao.getAll().size());
    }

    @Test
    public void recentItemsSortNewestFirstThenById() {
        // Times are 1, 3 and 1, so c comes first; a and b tie at 1 and are then ordered by id,
        // putting a before b.
        List<IRecentItem> items = new ArrayList<>(Arrays.asList(record("b", "B", 1), record("c", "C", 3), record("a", "A", 1)));
        MediaRecordInfoKt.sortRecentItems(items);
        assertEquals("c", ((MediaRecordInfo) items.get(0)).getId());
        assertEquals("a", ((MediaRecordInfo) items.get(1)).getId());
        assertEquals("b", ((MediaRecordInfo) items.get(2)).getId());
    }
}
