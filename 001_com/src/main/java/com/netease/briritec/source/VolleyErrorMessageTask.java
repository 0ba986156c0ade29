/*
 * Passes a Volley error's message to ConsumerHelper.requireMessage, using an empty string when the
 * error has none. The constructor takes a consumer but keeps only the error and mode, and both
 * switch branches do the same work.
 */
package com.netease.briritec.source;

import com.android.volley.VolleyError;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

public final class VolleyErrorMessageTask implements Runnable {
    public final int mode;
    public final VolleyError error;

    public VolleyErrorMessageTask(Consumer consumer, VolleyError volleyError, int mode) {
        this.mode = mode;
        this.error = volleyError;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // A null error throws NullPointerException here, when the task runs rather than
                // when it is built.
                String message = this.error.getMessage();
                if (message == null) {
                    message = "";
                }
                ConsumerHelper.requireMessage(message);
                break;
            }
            default: {
                String message2 = this.error.getMessage();
                if (message2 == null) {
                    message2 = "";
                }
                ConsumerHelper.requireMessage(message2);
                break;
            }
        }
    }
}
