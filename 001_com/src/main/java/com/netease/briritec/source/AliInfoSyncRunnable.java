/*
 * Runs one blocking account-info fetch for an AliDiskSource and then counts down a latch supplied
 * by the caller. The kind field picks the request: 0 sends AliPanUserInfoRequest, 1 sends
 * AliPanVipInfoRequest, and any other value sends AliPanDriveInfoRequest. Each request is queued
 * through RequestHelperKt.addRequest with a listener that holds the source and its own one-count
 * latch. The running thread then waits on that inner latch through AppUtils.awaitLatch before it
 * signals the shared one.
 */
package com.netease.briritec.source;

import com.netease.briritec.log.Ln;
import com.netease.briritec.network.request.RequestHelperKt;
import com.netease.briritec.utils.AppUtils;
import com.netease.libclouddisk.request.ali.AliPanDriveInfoRequest;
import com.netease.libclouddisk.request.ali.AliPanUserInfoRequest;
import com.netease.libclouddisk.request.ali.AliPanVipInfoRequest;

import java.util.concurrent.CountDownLatch;

public final class AliInfoSyncRunnable implements Runnable {
    public final int kind;
    public final AliDiskSource source;
    /**
     * Shared latch from the caller. Each run counts it down exactly once, on every branch.
     */
    public final CountDownLatch latch;

    public AliInfoSyncRunnable(AliDiskSource aliDiskSource, CountDownLatch countDownLatch, int kind) {
        this.kind = kind;
        this.source = aliDiskSource;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                AliDiskSource aliDiskSource = this.source;
                String token = aliDiskSource.getToken();
                // Without a token no request is sent and the failure is only handed to Ln.logInfo.
                // The shared latch below is still counted down.
                if (token == null) {
                    String logMessage = "updateUserInfo " + aliDiskSource + " failed: token is null";
                    Ln.logInfo("AliDiskSource", logMessage);
                } else {
                    // A fresh one-count latch per request is given to the listener. This keeps the
                    // thread in awaitLatch until the listener side releases it, rather than
                    // returning while the request is still queued.
                    CountDownLatch countDownLatch = new CountDownLatch(1);
                    RequestHelperKt.addRequest(new AliPanUserInfoRequest(token, new UserInfoListener(aliDiskSource, countDownLatch)));
                    AppUtils.INSTANCE.awaitLatch(countDownLatch, null);
                }
                // The countdown happens on both the token and no-token paths. A thread waiting on
                // the shared latch therefore treats this fetch as finished even when nothing was
                // requested.
                this.latch.countDown();
                return;
            case 1:
                AliDiskSource aliDiskSource2 = this.source;
                String token2 = aliDiskSource2.getToken();
                if (token2 == null) {
                    Ln.logInfo("AliDiskSource", "updateVipInfoSync failed: token is null");
                } else {
                    CountDownLatch countDownLatch2 = new CountDownLatch(1);
                    RequestHelperKt.addRequest(new AliPanVipInfoRequest(token2, new VipInfoListener(aliDiskSource2, countDownLatch2)));
                    AppUtils.INSTANCE.awaitLatch(countDownLatch2, null);
                }
                this.latch.countDown();
                return;
            // Every kind other than 0 or 1 lands here, so an unexpected value fetches drive info
            // rather than doing nothing.
            default:
                AliDiskSource aliDiskSource3 = this.source;
                String token3 = aliDiskSource3.getToken();
                if (token3 == null) {
                    String logMessage2 = "updateDriveInfoSync " + aliDiskSource3 + ": token is null";
                    Ln.logInfo("AliDiskSource", logMessage2);
                } else {
                    CountDownLatch countDownLatch3 = new CountDownLatch(1);
                    RequestHelperKt.addRequest(new AliPanDriveInfoRequest(token3, new DriveInfoListener(aliDiskSource3, countDownLatch3)));
                    AppUtils.INSTANCE.awaitLatch(countDownLatch3, null);
                }
                this.latch.countDown();
                return;
        }
    }
}
