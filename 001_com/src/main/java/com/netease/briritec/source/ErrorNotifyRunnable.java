/*
 * Reports an exception to a Consumer as an error code and message. Kind 0 sends code 101 with a
 * strm read failure message built from the exception's message, and any other kind sends -1 with
 * the message itself.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

public final class ErrorNotifyRunnable implements Runnable {

    // 0: strm read failure, otherwise a generic failure.
    public final int kind;
    public final Consumer consumer;
    public final Exception error;

    public ErrorNotifyRunnable(Consumer consumer, Exception exc, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Throwable th = this.error;
        Consumer consumer = this.consumer;
        switch (kind) {
            case 0:
                consumer.onError(101, "Failed to read strm file: " + th.getMessage());
                break;
            default:
                String message = th.getMessage();
                // A null message falls back to the class name, so a bare NullPointerException is
                // reported as java.lang.NullPointerException.
                if (message == null) {
                    message = th.getClass().getName();
                }
                consumer.onError(-1, message);
                break;
        }
    }
}
