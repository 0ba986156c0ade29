/*
 * Acts as a one-argument function that calls one of two VideoCache methods, chosen by kind, so one
 * class can stand for either handler.
 */
package org.videolan.libvlc.cache;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VideoCacheAdapter implements Function1 {
    public final int kind;
    public final VideoCache cache;

    public VideoCacheAdapter(VideoCache cache, int kind) {
        this.kind = kind;
        this.cache = cache;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            // Kind 0 unboxes arg as a Long, so a null or non-Long argument throws; any other kind
            // casts arg to List and returns Unit.
            case 0: {
                long position = (Long) arg;
                // VideoCache's ::getPos2Time handler.
                return cache.getPos2Time(position);
            }
            default:
                // VideoCache's ::notifyObservers region-update listener.
                cache.notifyObservers((List) arg);
                return Unit.INSTANCE;
        }
    }
}
