package com.netease.briritec.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.netease.briritec.database.AppDatabase;
import com.netease.briritec.model.DrivePath;
import com.netease.briritec.model.File;
import com.netease.briritec.model.IRecentItem;
import com.netease.briritec.model.MediaRecordInfo;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 3: play records stored as the player stores them list in RecentPlayedActivity, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayedActivityTest {

    private static MediaRecordInfo record(String id, long updateTime) {
        DrivePath path = new DrivePath("local", "u1", "/movies/" + id + ".mkv", "f-" + id, "", null, null, null, null, null);
        File file = new File("f-" + id, path, false, true, 10L, 100L, 60L, 0L, null, null);
        return new MediaRecordInfo(id, null, 1, null, null, "m-" + id, null, id, null, null,
                Collections.singletonList(file), updateTime);
    }

    @Test
    public void storedRecordsListNewestFirst() throws InterruptedException {
        AppDatabase.getInstance().getMediaRecordInfoDao().insert(Arrays.asList(record("old", 1), record("new", 5)));
        ActivityController<RecentPlayedActivity> controller = Robolectric.buildActivity(RecentPlayedActivity.class).setup();
        RecentPlayedActivity activity = controller.get();
        // Room delivers the observed rows from its own thread through the main looper.
        List<IRecentItem> items = activity.getAdapter().getCurrentList();
        for (int i = 0; i < 250 && items.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            items = activity.getAdapter().getCurrentList();
        }
        assertTrue(items.size() >= 2);
        long previous = Long.MAX_VALUE;
        for (IRecentItem item : items) {
            long time = ((MediaRecordInfo) item).getUpdateTime();
            assertTrue(time <= previous);
            previous = time;
        }
        controller.destroy();
    }
}
