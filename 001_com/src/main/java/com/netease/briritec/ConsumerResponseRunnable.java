/*
 * Turns a FailureResponse into a callback on a Consumer, with kind choosing the form. Kinds 0 and
 * 2 report code -1 with the response's toString() text, and kind 1 does the same but skips a null
 * consumer. Kind 3 forwards the response's own code and message to consumer.onError. Any other
 * kind reports code -1 with the response's message.
 */
package com.netease.briritec;

import com.netease.briritec.network.core.BaseNetworkResponse;
import com.netease.briritec.network.core.FailureResponse;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

public final class ConsumerResponseRunnable implements Runnable {
    // Selects which branch of run() is executed.
    public final int kind;
    public final Consumer consumer;
    public final FailureResponse response;

    public ConsumerResponseRunnable(Consumer consumer, FailureResponse response, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.response = response;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Held as BaseNetworkResponse because only toString(), getCode() and getMessage() are
        // needed from it.
        BaseNetworkResponse aNetworkResponse = this.response;
        Consumer consumer2 = this.consumer;
        switch (kind) {
            case 0: {
                ConsumerHelper.reportError(consumer2, -1, aNetworkResponse.toString());
                return;
            }
            case 1: {
                if (consumer2 != null) {
                    ConsumerHelper.reportError(consumer2, -1, aNetworkResponse.toString());
                }
                return;
            }
            case 2: {
                ConsumerHelper.reportError(consumer2, -1, aNetworkResponse.toString());
                return;
            }
            // Kind 3 is the only branch that keeps the response's own error code; a null message
            // becomes "" so onError never receives null.
            case 3: {
                int errorCode = aNetworkResponse.getCode();
                String message = aNetworkResponse.getMessage();
                consumer2.onError(errorCode, message == null ? "" : message);
                return;
            }
            // A null message falls back to "unknown error"; for example, a response whose message
            // is null yields reportError(consumer, -1, "unknown error").
            default: {
                String message = aNetworkResponse.getMessage();
                ConsumerHelper.reportError(consumer2, -1, message == null ? "unknown error" : message);
                return;
            }
        }
    }
}
