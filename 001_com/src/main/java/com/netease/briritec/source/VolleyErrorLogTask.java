/*
 * Reports a Volley request error to a Consumer through ConsumerHelper.reportError with code -1,
 * using the error's full stack trace as the text. Both switch branches make the same call.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;
import com.android.volley.VolleyError;
import com.netease.libclouddisk.ConsumerHelper;

import kotlin.ExceptionsKt;

public final class VolleyErrorLogTask implements Runnable {
    public final int mode;
    public final Consumer callback;
    public final VolleyError error;

    public VolleyErrorLogTask(Consumer callback, VolleyError volleyError, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.error = volleyError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // stackTraceToString includes the cause chain, so nested failures appear in the
                // reported text.
                ConsumerHelper.reportError(this.callback, -1, ExceptionsKt.stackTraceToString(this.error));
                break;
            }
            default: {
                ConsumerHelper.reportError(this.callback, -1, ExceptionsKt.stackTraceToString(this.error));
                break;
            }
        }
    }
}
