// Stand-in for Sentry Android's AppStartMetrics (io.sentry:sentry-android-core is not served here):
// the members the app calls. It records the application's onCreate span in uptime milliseconds.
package io.sentry.android.core.performance;

import android.app.Application;
import android.content.ContentProvider;
import android.os.SystemClock;

public class AppStartMetrics {
    private static final AppStartMetrics instance = new AppStartMetrics();

    private final TimeSpan applicationOnCreate = new TimeSpan();
    private Application application;
    private final java.util.Map<ContentProvider, TimeSpan> contentProviderOnCreates = new java.util.WeakHashMap<>();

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

    /** Starts the onCreate span of a content provider (providers are created before Application.onCreate). */
    public static void onContentProviderCreate(ContentProvider contentProvider) {
        TimeSpan span = new TimeSpan();
        span.setStartedAt(SystemClock.uptimeMillis());
        synchronized (instance.contentProviderOnCreates) {
            instance.contentProviderOnCreates.put(contentProvider, span);
        }
    }

    /** Stops the span that onContentProviderCreate started for this provider, if any. */
    public static void onContentProviderPostCreate(ContentProvider contentProvider) {
        TimeSpan span;
        synchronized (instance.contentProviderOnCreates) {
            span = instance.contentProviderOnCreates.get(contentProvider);
        }
        if (span != null && !span.hasStopped()) span.setStoppedAt(SystemClock.uptimeMillis());
    }
}
