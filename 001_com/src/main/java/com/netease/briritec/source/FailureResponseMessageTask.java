/*
 * Passes the message of a failed network response to ConsumerHelper.requireMessage, substituting
 * an empty string when the response has no message. The constructor accepts a consumer argument
 * but does not store it. Both switch branches do the same work.
 */
package com.netease.briritec.source;

import com.netease.briritec.network.core.BaseNetworkResponse;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

public final class FailureResponseMessageTask implements Runnable {
    public final int mode;
    public final FailureResponse response;

    public FailureResponseMessageTask(Consumer consumer, FailureResponse failureResponse, int mode) {
        this.mode = mode;
        this.response = failureResponse;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseNetworkResponse response = this.response;
        switch (this.mode) {
            case 0: {
                // message is a field of BaseNetworkResponse. The null check that follows means
                // requireMessage never receives null, and a null response throws here before that.
                String str = response.message;
                if (str == null) {
                    str = "";
                }
                ConsumerHelper.requireMessage(str);
                break;
            }
            default: {
                String str2 = response.message;
                if (str2 == null) {
                    str2 = "";
                }
                ConsumerHelper.requireMessage(str2);
                break;
            }
        }
    }
}
