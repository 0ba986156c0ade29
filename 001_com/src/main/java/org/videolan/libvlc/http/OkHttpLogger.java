/*
 * Forwards each OkHttp logging-interceptor message to OkHttp.logUrl with the verbose flag fixed at
 * construction.
 */
package org.videolan.libvlc.http;

import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpLogger implements HttpLoggingInterceptor.Logger {
    public final boolean verbose;

    public OkHttpLogger(boolean verbose) {
        this.verbose = verbose;
    }

    @Override
    public final void log(String message) {
        OkHttp.logUrl(message, this.verbose);
    }
}
