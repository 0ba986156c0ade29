/*
 * Sets the player speed through PlayerControlHelper.setSpeed and hands the result code to a
 * waiting thread. The code, or -1 if setSpeed throws an Exception, goes into result before the
 * latch is counted down in finally, so a thread released by the latch reads the settled value.
 */
package com.netease.briritec.service;

import com.netease.briritec.log.Ln;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class SetSpeedTask implements Runnable {
    public final AtomicInteger result;
    public final float speed;
    public final CountDownLatch latch;

    public SetSpeedTask(AtomicInteger atomicInteger, float speed, CountDownLatch countDownLatch) {
        this.result = atomicInteger;
        this.speed = speed;
        this.latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int code;
        AtomicInteger atomicInteger = this.result;
        CountDownLatch countDownLatch = this.latch;
        try {
            code = PlayerControlHelper.setSpeed(this.speed);
            atomicInteger.set(code);
            Ln.INSTANCE.info("PlayerControlService", "setSpeed(" + this.speed + ") code=" + atomicInteger.get());
        } catch (Exception e) {
            Ln.INSTANCE.error("PlayerControlService", "setSpeed(" + this.speed + ") failed: " + e);
            atomicInteger.set(-1);
        } finally {
            // Also runs if an Error escapes, releasing the waiter with result unchanged.
            countDownLatch.countDown();
        }
    }
}
