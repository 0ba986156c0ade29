/*
 * Relays a failed network response to a progressive consumer when run: it reports the response
 * code and message through onError, then calls onProgress. Both kind branches do the same thing.
 */
package com.netease.briritec.source;

import com.netease.briritec.network.core.BaseNetworkResponse;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.libclouddisk.ProgressiveConsumer;

public final class FailureNotifyRunnable implements Runnable {

    public final int kind;
    public final ProgressiveConsumer consumer;
    public final FailureResponse failure;

    public FailureNotifyRunnable(ProgressiveConsumer progressiveConsumer, FailureResponse failureResponse, int kind) {
        this.kind = kind;
        this.consumer = progressiveConsumer;
        this.failure = failureResponse;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String empty = "";
        // The stored FailureResponse is read through the BaseNetworkResponse type for its code and
        // message.
        BaseNetworkResponse response = this.failure;
        ProgressiveConsumer progressiveConsumer = this.consumer;
        switch (kind) {
            case 0: {
                int code = response.getCode();
                String message = response.getMessage();
                // A null message is replaced by an empty string so onError gets non-null text, and
                // onProgress is only called after onError.
                progressiveConsumer.onError(code, message != null ? message : empty);
                progressiveConsumer.onProgress();
                return;
            }
            default: {
                int code = response.getCode();
                String message = response.getMessage();
                progressiveConsumer.onError(code, message != null ? message : empty);
                progressiveConsumer.onProgress();
                return;
            }
        }
    }
}
