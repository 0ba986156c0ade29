/*
 * Resolves the real address behind a URL by sending one request that does not follow redirects and
 * reading its Location header. The first constructor builds a type 0 task that does the network
 * call. That task then posts a type 1 task, built by the second constructor, which passes the
 * result to the same consumer through onSuccess. Failures are logged and sent to onError through a
 * posted lambda.
 */
package com.netease.briritec.source;

import com.netease.briritec.base.TaskExecutor;
import com.netease.briritec.network.core.OkDns;
import com.netease.briritec.utils.ContextUtils;
import com.netease.briritec.utils.HttpUtils;
import com.netease.briritec.utils.OkhttpUtils;

import com.netease.libclouddisk.Consumer;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class M189RedirectResolveTask implements Runnable {
    public final int type;
    public final Consumer<String> callback;
    public final String url;

    /**
     * The argument order picks the mode: (url, callback) makes the fetching task.
     */
    public M189RedirectResolveTask(String str, Consumer<String> callback) {
        this.type = 0;
        this.url = str;
        this.callback = callback;
    }

    /**
     * (callback, url) makes the delivering task, which only calls onSuccess with url.
     */
    public M189RedirectResolveTask(Consumer<String> callback, String str) {
        this.type = 1;
        this.callback = callback;
        this.url = str;
    }

    @Override
    public final void run() {
        int i = this.type;
        String str2 = this.url;
        Consumer<String> callback = this.callback;
        switch (i) {
            case 0:
                try {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // With redirects off, the response is the redirect itself, so its Location
                    // header can be read.
                    builder.followRedirects(false);
                    builder.sslSocketFactory(OkhttpUtils.INSTANCE.getSslSocketFactory(), OkhttpUtils.INSTANCE.getTrustManager());
                    builder.dns(OkDns.INSTANCE);
                    OkHttpClient okHttpClient = builder.build();
                    Request.Builder builder2 = new Request.Builder();
                    builder2.header("User-Agent", HttpUtils.INSTANCE.getUserAgent());
                    builder2.url(str2);
                    Request requestA = builder2.build();
                    Response responseD = okHttpClient.newCall(requestA).execute();
                    try {
                        String headerLimit = responseD.header("Location");
                        // A response without Location, such as a direct 200, leaves the original
                        // URL as the result.
                        if (headerLimit == null) {
                            headerLimit = str2;
                        }
                        TaskExecutor.INSTANCE.post(new M189RedirectResolveTask(callback, headerLimit));
                    } catch (Throwable th) {
                        // The response is closed on both the normal and the throwing path; a throw
                        // here is rethrown and reaches the outer catch.
                        responseD.close();
                        throw th;
                    }
                    responseD.close();
                    return;
                } catch (Throwable th3) {
                    ContextUtils.INSTANCE.logException(th3);
                    // A network failure is reported as 101, anything else as -1.
                    int errorCode = th3 instanceof IOException ? 101 : -1;
                    TaskExecutor.INSTANCE.post(() -> callback.onError(errorCode, "Failed to resolve real url."));
                    return;
                }
            default:
                callback.onSuccess(str2);
                return;
        }
    }
}
