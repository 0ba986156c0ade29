/*
 * A Runnable whose mode selects one of two uses of the stored long. Mode 0 logs the milliseconds
 * elapsed since that value on the elapsed-realtime clock. Any other mode seeks the active playback
 * session to that value, and does nothing when no session exists.
 */
package com.netease.briritec.core;

import android.os.SystemClock;

import com.netease.briritec.utils.MediaSessionHelper;
import com.netease.briritec.utils.LantuUtils;
import com.ps.framework.utils.DebugUtils;

public final class StartupTimingTask implements Runnable {
    public final int mode;
    public final long startTime;

    public StartupTimingTask(long startTime, int mode) {
        this.mode = mode;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        int i = this.mode;
        long j = this.startTime;
        switch (i) {
            case 0:
                BusinessManager businessManager = BusinessManager.INSTANCE;
                // Example: a stored 10000 with elapsedRealtime at 10350 logs 350 ms. The
                // difference is meaningful only if the value came from
                // SystemClock.elapsedRealtime.
                DebugUtils.log("init FileDownloader Service spend " + (SystemClock.elapsedRealtime() - j) + " ms.");
                return;
            default:
                MediaSessionHelper.PlaybackController activeSession = LantuUtils.INSTANCE.getActiveSession();
                if (activeSession != null) {
                    activeSession.seekTo(j);
                    return;
                }
                return;
        }
    }
}
