/*
 * Reports a failed network response to a Consumer through ConsumerHelper.reportError with code -1,
 * using the response's toString as the error text. Both switch branches make the same call, so
 * mode does not change what is reported.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;
import com.netease.briritec.network.core.BaseNetworkResponse;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.libclouddisk.ConsumerHelper;

public final class FailureResponseLogTask implements Runnable {
    public final int mode;
    public final Consumer callback;
    public final FailureResponse response;

    public FailureResponseLogTask(Consumer callback, FailureResponse failureResponse, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.response = failureResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Read through the BaseNetworkResponse type; the reported text is whatever toString
        // returns on the runtime object.
        BaseNetworkResponse response = this.response;
        switch (this.mode) {
            case 0: {
                // A null response throws NullPointerException at this toString call, when the task
                // runs.
                ConsumerHelper.reportError(this.callback, -1, response.toString());
                break;
            }
            default: {
                ConsumerHelper.reportError(this.callback, -1, response.toString());
                break;
            }
        }
    }
}
