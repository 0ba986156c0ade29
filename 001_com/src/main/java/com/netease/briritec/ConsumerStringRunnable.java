/*
 * Hands a string to a Consumer, with kind choosing the outcome. Kind 0 reports the string as an
 * error with code -1 through ConsumerHelper.reportError. Every other kind passes it unchanged to
 * consumer.onSuccess. The fields are final and set once in the single constructor.
 */
package com.netease.briritec;

import android.os.Parcelable;

import com.netease.briritec.source.WebDAVSource;
import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

public final class ConsumerStringRunnable implements Runnable {
    // Selects which branch of run() is executed.
    public final int kind;
    public final Consumer consumer;
    public final String text;

    public ConsumerStringRunnable(int kind, Consumer consumer, String text) {
        this.kind = kind;
        this.consumer = consumer;
        this.text = text;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String string2 = this.text;
        Consumer consumer = this.consumer;
        switch (kind) {
            // Kind 0 is the only failure path, and the text becomes the error message.
            case 0:
                ConsumerHelper.reportError(consumer, -1, string2);
                return;
            // Kinds 1 through 4 behave identically: the text goes to onSuccess as is.
            case 1:
                consumer.onSuccess(string2);
                return;
            case 2:
                consumer.onSuccess(string2);
                return;
            case 3:
                consumer.onSuccess(string2);
                return;
            case 4:
                consumer.onSuccess(string2);
                return;
            case 5: {
                // Reading the static WebDAVSource.CREATOR field triggers WebDAVSource class
                // initialization if it has not happened yet, before onSuccess runs.
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                consumer.onSuccess(string2);
                return;
            }
            default: {
                // Any kind above 5 or below 0 also lands here, with the same behaviour as kind 5.
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                consumer.onSuccess(string2);
                return;
            }
        }
    }
}
