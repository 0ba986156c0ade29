// Stand-in for Sentry's Android NDK integration (io.sentry:sentry-android-ndk is not served here): the member the
// app calls. The native crash reporter is not rebuilt, so there is nothing to shut down.
package io.sentry.android.ndk;

public final class SentryNdk {
    private SentryNdk() {
    }

    /** Stops native crash reporting; the stand-in has none running. */
    public static void close() {
    }
}
