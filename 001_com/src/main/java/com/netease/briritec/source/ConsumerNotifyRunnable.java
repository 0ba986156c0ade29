/*
 * Delivers an error to a media-file callback when run, so the report can be posted to a thread or
 * executor instead of called inline. Both kind branches call onError with the stored code and
 * message, so kind does not change the outcome.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

public final class ConsumerNotifyRunnable implements Runnable {

    public final int kind;
    public final Consumer<MediaFile> callback;
    public final int code;
    public final String message;

    public ConsumerNotifyRunnable(Consumer<MediaFile> callback, int code, String message, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.code = code;
        this.message = message;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String message = this.message;
        int code = this.code;
        Consumer consumer = this.callback;
        switch (kind) {
            case 0:
                consumer.onError(code, message);
                return;
            default:
                consumer.onError(code, message);
                return;
        }
    }
}
