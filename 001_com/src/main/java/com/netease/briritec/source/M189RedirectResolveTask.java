package com.netease.briritec.source;

import android.os.Parcelable;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.network.core.OkDns;
import com.netease.briritec.utils.ContextUtils;
import com.netease.briritec.utils.HttpUtils;
import com.netease.briritec.utils.OkhttpUtils;

import kotlin.Unit;
import kotlin.io.CloseableKt;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealCall;

/**
 * Resolves an M189 download url by reading the Location header of one response. Type 0 sends the
 * request; type 1 only delivers the result.
 */
public final class M189RedirectResolveTask implements Runnable {
    public final int type;
    public final M189DiskSource$resolveDownloadUrl$1$1$onSuccess$1 callback;
    public final String url;

    /**
     * (url, callback) makes the request task. The swapped order (callback, url) makes the delivery
     * task.
     */
    public M189RedirectResolveTask(String str, M189DiskSource$resolveDownloadUrl$1$1$onSuccess$1 m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1) {
        this.type = 0;
        this.url = str;
        this.callback = m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1;
    }

    public M189RedirectResolveTask(M189DiskSource$resolveDownloadUrl$1$1$onSuccess$1 m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1, String str) {
        this.type = 1;
        this.callback = m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1;
        this.url = str;
    }

    @Override
    public final void run() {
        int i = this.type;
        String str2 = this.url;
        M189DiskSource$resolveDownloadUrl$1$1$onSuccess$1 m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1 = this.callback;
        switch (i) {
            case 0:
                Parcelable.Creator creator = M189DiskSource.CREATOR;
                try {
                    // A fresh client is built on every run, using OkhttpUtils' SSL socket factory
                    // and trust manager, with OkDns for lookups.
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.i = false;
                    OkhttpUtils.instance.getClass();
                    builder.f(OkhttpUtils.sslSocketFactory, OkhttpUtils.trustManager);
                    builder.c(OkDns.INSTANCE);
                    OkHttpClient okHttpClient = new OkHttpClient(builder);
                    Request.Builder builder2 = new Request.Builder();
                    HttpUtils.INSTANCE.getClass();
                    builder2.c("User-Agent", HttpUtils.getUserAgent());
                    HttpUrl.j.getClass();
                    builder2.a = HttpUrl.Companion.b(str2);
                    Request requestA = new Request(builder2);
                    Response responseD = new RealCall(okHttpClient, requestA).d();
                    try {
                        String headerLimit = responseD.f.a("Location");
                        // With no Location header, the original url is delivered unchanged.
                        if (headerLimit == null) {
                            headerLimit = str2;
                        }
                        // The result goes back as a type 1 task instead of calling onSuccess here,
                        // so the callback runs wherever TaskExecutor runs it.
                        TaskExecutor.instance.post(new M189RedirectResolveTask(m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1, headerLimit));
                        Unit unit = Unit.INSTANCE;
                    } catch (Throwable th) {
                        // If handling the response throws, the response is closed before the error
                        // reaches the outer catch.
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            CloseableKt.closeFinally(responseD, th);
                            throw th2;
                        }
                    }
                    // On the normal path, the response is closed only after the result task is
                    // posted.
                    responseD.close();
                    return;
                } catch (Throwable th3) {
                    ContextUtils.logException(ContextUtils.INSTANCE, th3);
                    TaskExecutor.instance.post(new SourceCallbackRunnable(m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1, 17, th3));
                    return;
                }
            default:
                Parcelable.Creator creator2 = M189DiskSource.CREATOR;
                m189DiskSource$resolveDownloadUrl$1$1$onSuccess$1.onSuccess(str2);
                return;
        }
    }
}
