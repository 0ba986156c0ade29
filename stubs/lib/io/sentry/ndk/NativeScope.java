// Stand-in for Sentry's NDK scope bridge (io.sentry:sentry-android-ndk is not served here): the member the
// app calls. The native crash reporter is not rebuilt; tags set for it are kept in this process.
package io.sentry.ndk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeScope {
    private static final Map<String, String> tags = new ConcurrentHashMap<>();

    public static void nativeSetTag(String key, String value) {
        tags.put(key, value);
    }
}
