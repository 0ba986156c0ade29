package org.videolan.libvlc.cache;

import kotlin.coroutines.Continuation;

public final class CacheWriteDefaults {
    public static Object writeDefault(DataCache dataCache, byte[] data, long offset, int length, Continuation continuation, int defaultsMask, Object superMarker) {
        if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: write");
        }
        // Mask bit 4 means the length argument was left out; it then covers the whole array.
        return dataCache.write(data, offset, (defaultsMask & 4) != 0 ? data.length : length, continuation);
    }
}
