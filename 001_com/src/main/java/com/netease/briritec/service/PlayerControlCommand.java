/*
 * Runs one player command and hands its result code to a waiting thread through a shared
 * AtomicInteger and CountDownLatch. Kind 0 lowers the speed, 1 stops playback, 2 raises the speed,
 * and any other kind finishes all activities of the application. Each branch stores a code, or -1
 * if the command throws an Exception, and then counts the latch down in finally. A thread waiting
 * on the latch can therefore read result once it is released.
 */
package com.netease.briritec.service;

import com.netease.briritec.core.FilmlyApplication;
import com.netease.briritec.log.Ln;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class PlayerControlCommand implements Runnable {

    // Selects the player command; the result code goes to result, then latch is released.
    public final int kind;
    /**
     * Written in try or catch before the finally block counts the latch down, so a thread that
     * returns from await() sees the settled code.
     */
    public final AtomicInteger result;
    public final CountDownLatch latch;

    public PlayerControlCommand(AtomicInteger atomicInteger, CountDownLatch countDownLatch, int kind) {
        this.kind = kind;
        this.result = atomicInteger;
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int code;
        int kind = this.kind;
        CountDownLatch countDownLatch = this.latch;
        AtomicInteger atomicInteger = this.result;
        switch (kind) {
            case 0:
                try {
                    code = PlayerControlHelper.decreaseSpeed();
                    atomicInteger.set(code);
                    Ln.INSTANCE.info("PlayerControlService", "decreaseSpeed() code=" + atomicInteger.get());
                } catch (Exception e) {
                    Ln.INSTANCE.error("PlayerControlService", "decreaseSpeed() failed: " + e);
                    // -1 is the value stored for a thrown Exception in every branch.
                    atomicInteger.set(-1);
                } finally {
                    // Counting down in finally releases a waiting thread on success, on a caught
                    // Exception, and also if an Error escapes, in which case result keeps whatever
                    // it held before.
                    countDownLatch.countDown();
                }
                return;
            case 1:
                try {
                    boolean handled = PlayerControlHelper.stopPlayback();
                    // The boolean from stopPlayback is mapped to a code: true gives 0 and false
                    // gives 1, so for this kind 0 means the stop was handled.
                    atomicInteger.set(handled ? 0 : 1);
                    Ln.INSTANCE.error("PlayerControlService", "replay() handled=" + handled + ", code=" + atomicInteger.get());
                } catch (Exception e) {
                    Ln.INSTANCE.info("PlayerControlService", "replay() failed: " + e);
                    atomicInteger.set(-1);
                } finally {
                    countDownLatch.countDown();
                }
                return;
            case 2:
                try {
                    code = PlayerControlHelper.increaseSpeed();
                    atomicInteger.set(code);
                    Ln.INSTANCE.info("PlayerControlService", "increaseSpeed() code=" + atomicInteger.get());
                } catch (Exception e) {
                    Ln.INSTANCE.error("PlayerControlService", "increaseSpeed() failed: " + e);
                    atomicInteger.set(-1);
                } finally {
                    countDownLatch.countDown();
                }
                return;
            default:
                try {
                    FilmlyApplication.Companion.finishAllActivities();
                    // No code comes back from finishAllActivities here, so success is recorded as
                    // a fixed 0.
                    atomicInteger.set(0);
                    Ln.INSTANCE.error("PlayerControlService", "closeApp() finishAllActivities succeeded");
                } catch (Exception e) {
                    Ln.INSTANCE.info("PlayerControlService", "closeApp() failed: " + e);
                    atomicInteger.set(-1);
                } finally {
                    countDownLatch.countDown();
                }
                return;
        }
    }
}
