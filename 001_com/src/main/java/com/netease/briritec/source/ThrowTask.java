package com.netease.briritec.source;

/**
 * run always throws: in Java, throw null raises a NullPointerException.
 */
public final class ThrowTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        // Never completes normally.
        throw null;
    }
}
