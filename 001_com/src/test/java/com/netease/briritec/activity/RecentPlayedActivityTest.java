package com.netease.briritec.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.database.AppDatabase;
import com.netease.briritec.model.DrivePath;
import com.netease.briritec.model.File;
import com.netease.briritec.model.IRecentItem;
import com.netease.briritec.model.MediaRecordInfo;
import com.netease.briritec.network.core.BaseNetworkRequest;
import com.netease.briritec.network.request.RecentAlbumResponse;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Recent plays stored as the screen stores a page of them (RecentAlbumSaveTask) list in
 * RecentPlayedActivity newest first, a row opens the player, and an emptied list shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentPlayedActivityTest {

    private static MediaRecordInfo record(String id, long updateTime) {
        DrivePath path = new DrivePath("local", "u1", "/movies/" + id + ".mkv", "f-" + id, "", null, null, null, null, null);
        File file = new File("f-" + id, path, false, true, 10L, 100L, 60L, 0L, null, null);
        return new MediaRecordInfo(id, null, 1, null, null, "m-" + id, null, id, null, null,
                Collections.singletonList(file), updateTime);
    }

    /** Room answers its observers from its own thread through the main looper. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void storedRecordsListNewestFirstOpenAndClear() throws InterruptedException {
        // A signed-out app: no request token left in memory by an earlier test's account.
        BaseNetworkRequest.token = null;
        RecentAlbumResponse page = new RecentAlbumResponse(2, Arrays.asList(record("old", 1), record("new", 5)));
        Thread save = new Thread(new RecentAlbumSaveTask(true, AppDatabase.getInstance(), page));
        save.start();
        save.join();
        ActivityController<RecentPlayedActivity> controller = Robolectric.buildActivity(RecentPlayedActivity.class).setup().visible();
        RecentPlayedActivity activity = controller.get();
        await(() -> activity.getAdapter().getCurrentList().size() == 2);
        List<IRecentItem> items = activity.getAdapter().getCurrentList();
        assertEquals("new", ((MediaRecordInfo) items.get(0)).getId());
        assertEquals("old", ((MediaRecordInfo) items.get(1)).getId());

        RecyclerView list = activity.getBinding().listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());

        // The page request of a signed-out app fails; deleting the records then leaves the empty state.
        await(() -> !activity.getLoading());
        activity.clearHistory(false);
        await(() -> activity.getAdapter().getCurrentList().isEmpty());
        assertEquals(View.VISIBLE, activity.getBinding().emptyText.getVisibility());
        controller.destroy();
    }
}
