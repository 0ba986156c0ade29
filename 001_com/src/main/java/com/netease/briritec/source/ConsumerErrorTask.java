/*
 * Delivers a stored error code and message to a Consumer's onError when run, so an error found on
 * one thread can be posted and reported elsewhere. The mode value picks a switch branch. Every
 * branch makes the same call, and only mode 8 checks the consumer for null first.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;

public final class ConsumerErrorTask implements Runnable {
    public final int mode;
    public final Consumer consumer;
    public final int code;
    public final String message;

    public ConsumerErrorTask(Consumer consumer, int code, String message, int mode) {
        this.mode = mode;
        this.consumer = consumer;
        this.code = code;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Modes 0–7 and any unlisted value call onError directly, so a null consumer there throws
        // NullPointerException when the task runs.
        switch (this.mode) {
            case 0:
                this.consumer.onError(this.code, this.message);
                break;
            case 1: {
                this.consumer.onError(this.code, this.message);
                break;
            }
            case 2:
                this.consumer.onError(this.code, this.message);
                break;
            case 3: {
                this.consumer.onError(this.code, this.message);
                break;
            }
            case 4: {
                this.consumer.onError(this.code, this.message);
                break;
            }
            case 5: {
                this.consumer.onError(this.code, this.message);
                break;
            }
            case 6: {
                this.consumer.onError(this.code, this.message);
                break;
            }
            case 7:
                this.consumer.onError(this.code, this.message);
                break;
            case 8: {
                // Mode 8 reads the field into a local once and drops the error silently when no
                // consumer was given.
                Consumer consumer = this.consumer;
                if (consumer != null) {
                    consumer.onError(this.code, this.message);
                }
                break;
            }
            default:
                this.consumer.onError(this.code, this.message);
                break;
        }
    }
}
