/*
 * findSegment returns null for every view info, and getSegment only delegates to it, so both yield
 * null.
 */
package org.videolan.libvlc.cache;

import org.jetbrains.annotations.Nullable;

public final class SegmentLookup {
    @Nullable
    public static CacheSegment findSegment(CachedViewInfo viewInfo) {
        return null;
    }

    public static CacheSegment getSegment(CachedViewInfo viewInfo) {
        return findSegment(viewInfo);
    }
}
