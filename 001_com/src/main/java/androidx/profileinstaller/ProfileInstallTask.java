/*
 * Runs the profile write in two steps chosen by mode. A mode-0 task only hands a mode-1 copy of
 * itself to a fresh single-thread executor. The mode-1 run calls ProfileInstaller.writeProfile
 * with a direct executor and a callback that drops every message. The frame callback posts the
 * mode-0 task to the main looper.
 */
package androidx.profileinstaller;

import android.content.Context;

import java.util.concurrent.Executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfileInstallTask implements Runnable {

    public final Context context;
    public final int mode;

    public ProfileInstallTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        // Mode 0 moves the work onto a single background thread
        if (this.mode == 0) {
            // With a core size of zero and zero keep-alive, the one worker thread ends once the
            // queue is empty, and a new executor is built on every mode-0 run.
            new ThreadPoolExecutor(
                    0,
                    1,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>()
            )
                    .execute(new ProfileInstallTask(context, 1));
        }
        // Any other mode writes the profile
        else {
            // The profile write runs on this thread and ignores diagnostics.
            Executor executor = Runnable::run;

            ProfileInstaller.DiagnosticsCallback callback = new ProfileInstaller.DiagnosticsCallback() {
                @Override
                public void onDiagnosticReceived(int code, Object data) {
                }

                @Override
                public void onResultReceived(int code, Object data) {
                }
            };

            ProfileInstaller.writeProfile(context, executor, callback, false);
        }
    }
}
