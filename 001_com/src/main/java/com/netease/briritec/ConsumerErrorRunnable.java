/*
 * Delivers a Volley request failure to a Consumer, with the kind chosen at construction deciding
 * how. Kinds 0 and 2 report code -1 with the error's full stack trace text through
 * ConsumerHelper.reportError, and kind 1 does the same but skips a null consumer. Any other kind,
 * including the 3 fixed by the two-argument constructor, splits connectivity failures from the
 * rest. Connectivity failures go straight to consumer.onError with code 101, and all other errors
 * go through the single-argument reportError. The fields are final and set only in a constructor,
 * and run() only reads them.
 */
package com.netease.briritec;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;
import com.ps.framework.utils.ContextUtilsKt;

import java.io.IOException;

import kotlin.ExceptionsKt;

public final class ConsumerErrorRunnable implements Runnable {
    // Selects which branch of run() is executed.
    public final int kind;
    public final VolleyError error;
    public final Consumer consumer;

    /**
     * The two-argument constructor always fixes kind at 3, so run() takes the default branch.
     */
    public ConsumerErrorRunnable(VolleyError volleyError, Consumer consumer) {
        this.kind = 3;
        this.error = volleyError;
        this.consumer = consumer;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Consumer consumer = this.consumer;
        Throwable throwable = this.error;
        switch (kind) {
            case 0: {
                ConsumerHelper.reportError(consumer, -1, ExceptionsKt.stackTraceToString(throwable));
                return;
            }
            case 1: {
                // Only kind 1 checks for a null consumer; kinds 0, 2 and the default branch hand
                // the consumer on unchecked.
                if (consumer != null) {
                    ConsumerHelper.reportError(consumer, -1, ExceptionsKt.stackTraceToString(throwable));
                }
                return;
            }
            case 2: {
                ConsumerHelper.reportError(consumer, -1, ExceptionsKt.stackTraceToString(throwable));
                return;
            }
            default: {
                // Example: a NoConnectionError, or any error whose cause is an IOException such as
                // a SocketException, gives onError(101, text from ContextUtilsKt.getString for
                // that fixed id). A server error with a non-IO cause gives reportError(consumer).
                // The throwable must be non-null here because getCause() is called on it.
                if (!(throwable instanceof NoConnectionError) && !(throwable.getCause() instanceof IOException)) {
                    ConsumerHelper.reportError(consumer);
                } else {
                    consumer.onError(101, ContextUtilsKt.getString(2131886465));
                }
                return;
            }
        }
    }

    /**
     * This constructor accepts any kind; values other than 0, 1 and 2 behave exactly like 3.
     */
    public ConsumerErrorRunnable(Consumer consumer, VolleyError volleyError, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.error = volleyError;
    }
}
