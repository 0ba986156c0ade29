/*
 * Turns a caught Throwable into an error report for a Consumer when run, with mode choosing both
 * the target call and the message format. Modes 0, 2, 6 and 7 call consumer.onError with code -1
 * and the exception message, or its class name if there is none. Modes 1, 3, 4 and 5 go through
 * ConsumerHelper.reportError with code -1 and text made of the class and the message. Mode 8 and
 * any other value send a fixed message whose code depends on whether the error is an IOException.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

import java.io.IOException;

public final class ErrorReportTask implements Runnable {
    /**
     * Selects the branch in run: values 0–7 each have a branch, and anything else falls to the
     * default, which behaves the same as mode 8.
     */
    public final int mode;
    public final Consumer consumer;
    /**
     * Modes 0–7 call getMessage or getClass on this field, so a null error throws there. Modes 8
     * and default only test instanceof, which is false for null and yields code -1.
     */
    public final Throwable error;

    public ErrorReportTask(Consumer consumer, Throwable error, int mode) {
        this.mode = mode;
        this.consumer = consumer;
        this.error = error;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                DownloadSource.Companion companion = DownloadSource.Companion;
                // The class-name fallback keeps the message non-empty: an IllegalStateException
                // built with no message is reported as "java.lang.IllegalStateException".
                String message = this.error.getMessage();
                if (message == null) {
                    message = this.error.getClass().getName();
                }
                this.consumer.onError(-1, message);
                break;
            }
            case 1: {
                DownloadSource.Companion companion2 = DownloadSource.Companion;
                StringBuilder sb2 = new StringBuilder();
                // StringBuilder.append(Object) on a Class uses Class.toString, so the text starts
                // with "class ". For example, an IOException with message "timeout" becomes "class
                // java.io.IOException timeout".
                sb2.append(this.error.getClass());
                sb2.append(' ');
                String message = this.error.getMessage();
                if (message == null) {
                    // A missing message becomes empty, leaving the class text followed by a
                    // trailing space.
                    message = "";
                }
                sb2.append(message);
                ConsumerHelper.reportError(this.consumer, -1, sb2.toString());
                break;
            }
            case 2: {
                ExternalStorageSource.Companion companion3 = ExternalStorageSource.Companion;
                Consumer consumer = this.consumer;
                String message2 = this.error.getMessage();
                if (message2 == null) {
                    message2 = this.error.getClass().getName();
                }
                consumer.onError(-1, message2);
                break;
            }
            case 3: {
                ExternalStorageSource.Companion companion4 = ExternalStorageSource.Companion;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(this.error.getClass());
                sb3.append(' ');
                String message3 = this.error.getMessage();
                if (message3 == null) {
                    message3 = "";
                }
                sb3.append(message3);
                ConsumerHelper.reportError(this.consumer, -1, sb3.toString());
                break;
            }
            case 4: {
                LocalStorageSource.Companion companion5 = LocalStorageSource.Companion;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(this.error.getClass());
                sb4.append(' ');
                String message4 = this.error.getMessage();
                if (message4 == null) {
                    message4 = "";
                }
                sb4.append(message4);
                ConsumerHelper.reportError(this.consumer, -1, sb4.toString());
                break;
            }
            case 5: {
                LocalStorageSource.Companion companion6 = LocalStorageSource.Companion;
                StringBuilder sb5 = new StringBuilder();
                sb5.append(this.error.getClass());
                sb5.append(' ');
                String message5 = this.error.getMessage();
                if (message5 == null) {
                    message5 = "";
                }
                sb5.append(message5);
                ConsumerHelper.reportError(this.consumer, -1, sb5.toString());
                break;
            }
            case 6: {
                LocalStorageSource.Companion companion7 = LocalStorageSource.Companion;
                Consumer consumer2 = this.consumer;
                String message6 = this.error.getMessage();
                if (message6 == null) {
                    message6 = this.error.getClass().getName();
                }
                consumer2.onError(-1, message6);
                break;
            }
            case 7: {
                SmbSource.Companion companion8 = SmbSource.Companion;
                Consumer consumer3 = this.consumer;
                String message7 = this.error.getMessage();
                if (message7 == null) {
                    message7 = this.error.getClass().getName();
                }
                consumer3.onError(-1, message7);
                break;
            }
            case 8:
                // IOException and its subclasses map to code 101 and anything else to -1. The
                // message text is the same either way, so the code is the only signal of the
                // cause.
                this.consumer.onError(this.error instanceof IOException ? 101 : -1, "Failed to resolve real url.");
                break;
            default: {
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                this.consumer.onError(this.error instanceof IOException ? 101 : -1, "Failed to resolve real url.");
                break;
            }
        }
    }
}
