// Stand-in for Sentry Android's AppStartMetrics (io.sentry:sentry-android-core is not served here):
// the members the app calls. It records the application's onCreate span in uptime milliseconds.
package io.sentry.android.core.performance;

import android.app.Application;
import android.os.SystemClock;

public class AppStartMetrics {
    private static final AppStartMetrics instance = new AppStartMetrics();

    private final TimeSpan applicationOnCreate = new TimeSpan();
    private Application application;

    public static AppStartMetrics getInstance() {
        return instance;
    }

    public TimeSpan getApplicationOnCreateTimeSpan() {
        return applicationOnCreate;
    }

    public void registerLifecycleCallbacks(Application application) {
        this.application = application;
    }

    public static void onApplicationCreate(Application application) {
        TimeSpan span = instance.applicationOnCreate;
        if (!span.hasStarted()) span.setStartedAt(SystemClock.uptimeMillis());
    }

    public static void onApplicationPostCreate(Application application) {
        TimeSpan span = instance.applicationOnCreate;
        if (!span.hasStopped()) span.setStoppedAt(SystemClock.uptimeMillis());
    }
}
