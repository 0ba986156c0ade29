/*
 * On a frame callback, schedules a mode-0 ProfileInstallTask on the main looper after a delay of
 * five seconds plus a random jitter.
 */
package androidx.profileinstaller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import java.util.Random;

public final class ProfileInstallFrameCallback implements Choreographer.FrameCallback {

    public final Context context;

    public ProfileInstallFrameCallback(ProfileInstallerInitializer initializer, Context context) {
        this.context = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        Handler handler;

        // From API 28 the handler is created async, so its messages are not held back by
        // synchronization barriers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            handler = Handler.createAsync(
                    Looper.getMainLooper()
            );

        } else {
            handler = new Handler(Looper.getMainLooper());
        }

        long baseDelay = 5000L;
        long jitterBound = 1000L;
        // nextInt(1000) yields 0 to 999, so the task runs between 5000 and 5999 ms after the
        // frame.
        long randomJitter = new Random().nextInt(Math.max((int) jitterBound, 1));

        handler.postDelayed(
                new ProfileInstallTask(this.context, 0),
                baseDelay + randomJitter
        );
    }
}
