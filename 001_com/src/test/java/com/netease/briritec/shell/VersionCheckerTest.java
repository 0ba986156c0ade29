package com.netease.briritec.shell;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.netease.briritec.core.APPBuildConfig;
import com.netease.briritec.model.DisplayRecord;
import com.netease.briritec.network.request.VersionResponse;
import com.netease.briritec.utils.JsonHelper;
import com.netease.briritec.utils.SharedPref;
import com.netease.briritec.utils.VersionChecker;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 7: a newer version shows the upgrade dialog, but at most twice a day unless forced; none newer shows nothing. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest extends PhoneTest {

    private static VersionResponse version(int current, int minSupport) {
        return new VersionResponse(current, "notes", "https://service.example/app.apk", null, minSupport, "9.9.9",
                false, false, false, Collections.emptyList(), null);
    }

    private static int shows(VersionResponse response) throws InterruptedException {
        AtomicInteger count = new AtomicInteger();
        VersionChecker.checkDisplay(response, () -> { count.incrementAndGet(); return Unit.INSTANCE; });
        for (int i = 0; i < 50 && count.get() == 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return count.get();
    }

    @Test
    public void newerVersionShowsUntilDailyLimit() throws InterruptedException {
        APPBuildConfig.buildCode = 409;
        assertEquals(0, shows(version(409, 1)));
        VersionResponse newer = version(410, 1);
        assertEquals(1, shows(newer));
        // Two displays recorded today: no more until tomorrow (not a forced upgrade).
        DisplayRecord record = new DisplayRecord(2, System.currentTimeMillis());
        SharedPref.editor().putString(SharedPref.displayRecordKey(newer), JsonHelper.INSTANCE.toJson(record)).commit();
        assertEquals(0, shows(newer));
        // A forced upgrade ignores the limit.
        VersionResponse forced = version(410, 410);
        SharedPref.editor().putString(SharedPref.displayRecordKey(forced), JsonHelper.INSTANCE.toJson(record)).commit();
        assertEquals(1, shows(forced));
    }
}
