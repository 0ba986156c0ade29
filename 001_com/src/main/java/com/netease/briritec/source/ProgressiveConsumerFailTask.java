/*
 * Reports a failure to a ProgressiveConsumer by calling onError with the stored code and message
 * and then onProgress, both on the consumer passed at construction. Every switch branch, for modes
 * 0–6 and any other value, makes the same two calls in the same order, so mode does not change
 * behavior.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ProgressiveConsumer;

public final class ProgressiveConsumerFailTask implements Runnable {
    public final int mode;
    public final ProgressiveConsumer consumer;
    /**
     * Passed unchanged to onError; this task gives the number no meaning of its own.
     */
    public final int code;
    public final String message;

    public ProgressiveConsumerFailTask(ProgressiveConsumer consumer, int code, String message, int mode) {
        this.mode = mode;
        this.consumer = consumer;
        this.code = code;
        this.message = message;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        String str = this.message;
        int code = this.code;
        ProgressiveConsumer progressiveConsumer = this.consumer;
        switch (mode) {
            case 0: {
                // Each branch calls onError first and onProgress second. A null consumer throws at
                // onError, so onProgress is not reached.
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            case 1: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            case 2: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            case 3: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            case 4: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            case 5: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            case 6: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
            default: {
                progressiveConsumer.onError(code, str);
                progressiveConsumer.onProgress();
                break;
            }
        }
    }
}
