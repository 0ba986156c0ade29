/*
 * Wraps a Runnable as a Function0 and runs it when invoked. The runnable is cast according to
 * kind: 0 to MultiplexedRunnable, 1 to ActionRunnable, and any other kind to ResolveFileRunnable.
 */
package com.netease.filmlytv.activity.player;

import androidx.profileinstaller.MultiplexedRunnable;

import com.netease.briritec.scrape.ActionRunnable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class RunnableLambda implements Function0 {
    public final int kind;
    public final Runnable task;

    public RunnableLambda(int kind, Runnable runnable) {
        this.kind = kind;
        this.task = runnable;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Runnable runnable = this.task;
        // A runnable whose class does not match its kind throws ClassCastException before it runs.
        // Otherwise the result is always Unit.
        switch (kind) {
            case 0:
                MultiplexedRunnable profileInstallerRunnable = (MultiplexedRunnable) runnable;
                profileInstallerRunnable.run();
                return Unit.INSTANCE;
            case 1:
                ActionRunnable actionRunnable = (ActionRunnable) runnable;
                actionRunnable.run();
                return Unit.INSTANCE;
            default:
                ((ResolveFileRunnable) runnable).run();
                return Unit.INSTANCE;
        }
    }
}
