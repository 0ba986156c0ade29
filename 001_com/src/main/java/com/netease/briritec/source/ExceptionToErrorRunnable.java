/*
 * Turns a Throwable into an error callback on a ProgressiveConsumer, then always calls onProgress.
 * Kinds 0 to 2 forward the exception's own message with code -1 through
 * ConsumerHelper.reportError. Kind 3 and the default kind sort the throwable by type into an error
 * code plus a string resource, and call consumer.onError directly. The two constructors differ
 * only in the order of their first two arguments.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import at.bitfire.dav4jvm.exception.DavException;
import at.bitfire.dav4jvm.exception.HttpException;
import at.bitfire.dav4jvm.exception.NotFoundException;
import at.bitfire.dav4jvm.exception.UnauthorizedException;

import com.netease.libclouddisk.ConsumerHelper;
import com.netease.libclouddisk.ProgressiveConsumer;
import com.ps.framework.utils.ContextUtilsKt;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

public final class ExceptionToErrorRunnable implements Runnable {
    public final int kind;
    public final ProgressiveConsumer consumer;
    /**
     * The throwable being reported. Only its type, its message and, for HttpException, its status
     * code are read.
     */
    public final Throwable error;

    public ExceptionToErrorRunnable(ProgressiveConsumer progressiveConsumer, Throwable error, int kind) {
        this.kind = kind;
        this.consumer = progressiveConsumer;
        this.error = error;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        // Becomes the reported message when getMessage() returns null, so callers never receive a
        // null text.
        String fallback = "";
        ProgressiveConsumer progressiveConsumer = this.consumer;
        Throwable error = this.error;
        switch (kind) {
            // Kinds 0, 1 and 2 behave the same way. For example, an exception with message "disk
            // full" is reported as (-1, "disk full"), and one with a null message as (-1, "").
            case 0:
                DownloadSource.Companion companion = DownloadSource.Companion;
                String message = error.getMessage();
                if (message != null) {
                    fallback = message;
                }
                ConsumerHelper.reportError(progressiveConsumer, -1, fallback);
                progressiveConsumer.onProgress();
                return;
            case 1:
                ExternalStorageSource.Companion companion2 = ExternalStorageSource.Companion;
                String message2 = error.getMessage();
                if (message2 != null) {
                    fallback = message2;
                }
                ConsumerHelper.reportError(progressiveConsumer, -1, fallback);
                progressiveConsumer.onProgress();
                return;
            case 2:
                LocalStorageSource.Companion companion3 = LocalStorageSource.Companion;
                String message3 = error.getMessage();
                if (message3 != null) {
                    fallback = message3;
                }
                ConsumerHelper.reportError(progressiveConsumer, -1, fallback);
                progressiveConsumer.onProgress();
                return;
            // Kind 3 maps the error as follows: UnauthorizedException gives 404, NotFoundException
            // gives 403, any other IOException gives 101, and DavException gives -1. Anything else
            // falls through to a generic -1 message.
            case 3:
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                if (error instanceof UnauthorizedException) {
                    progressiveConsumer.onError(404, ContextUtilsKt.getString(2131887349));
                } else {
                    // The first matching instanceof wins, so the specific exception types are
                    // tested before the broader IOException and DavException branches.
                    if (error instanceof NotFoundException) {
                        progressiveConsumer.onError(403, ContextUtilsKt.getString(2131886808));
                    } else if (error instanceof IOException) {
                        progressiveConsumer.onError(101, ContextUtilsKt.getString(2131887331));
                    } else if (error instanceof DavException) {
                        String message4 = error.getMessage();
                        // The substring test is case-sensitive (ignoreCase is false). Only a
                        // DavException whose message contains exactly "Expected 207 Multi-Status,
                        // got 200" gets the separate string resource. A null message gets the
                        // generic one.
                        if (message4 == null || !StringsKt.contains(message4, "Expected 207 Multi-Status, got 200", false)) {
                            progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131886467));
                        } else {
                            progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131887335));
                        }
                    } else {
                        progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131886467));
                    }
                }
                progressiveConsumer.onProgress();
                return;
            // The default kind adds two checks to the kind 3 mapping: TLS failures, and
            // HttpException status codes. NotFoundException has no branch of its own here.
            default:
                Parcelable.Creator<WebDAVSource> creator2 = WebDAVSource.CREATOR;
                if (error instanceof UnauthorizedException) {
                    progressiveConsumer.onError(404, ContextUtilsKt.getString(2131887349));
                } else if ((error instanceof SSLPeerUnverifiedException) || (error instanceof SSLHandshakeException)) {
                    progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131887340));
                } else if (error instanceof HttpException) {
                    // An HttpException with code 404 or 405 is reported as 405. For example, code
                    // 500 gives -1 with the generic message, and that HttpException never reaches
                    // the DavException test below.
                    if (java.util.Arrays.asList(404, 405).contains(Integer.valueOf(((HttpException) error).getCode()))) {
                        progressiveConsumer.onError(405, ContextUtilsKt.getString(2131887350));
                    } else {
                        progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131886467));
                    }
                } else if (error instanceof IOException) {
                    progressiveConsumer.onError(101, ContextUtilsKt.getString(2131887331));
                } else if (error instanceof DavException) {
                    String message5 = error.getMessage();
                    if (message5 == null || !StringsKt.contains(message5, "Expected 207 Multi-Status, got 200", false)) {
                        progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131886467));
                    } else {
                        progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131887335));
                    }
                } else {
                    progressiveConsumer.onError(-1, ContextUtilsKt.getString(2131886467));
                }
                // Runs after whichever onError call was made, so the consumer is always told that
                // this step has ended.
                progressiveConsumer.onProgress();
                return;
        }
    }

    /**
     * Same fields as the first constructor, with the throwable and the consumer given in swapped
     * order.
     */
    public ExceptionToErrorRunnable(Throwable error, ProgressiveConsumer progressiveConsumer, int kind) {
        this.kind = kind;
        this.error = error;
        this.consumer = progressiveConsumer;
    }
}
