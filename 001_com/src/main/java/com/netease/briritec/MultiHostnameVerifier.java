package com.netease.briritec;

import com.netease.briritec.download.internal.OfflineCacheRunnable;
import com.netease.libclouddisk.request.emby.EmbyUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;
import org.videolan.libvlc.http.OkHttp;

// Hostname verification chosen by kind; kind 0 (the DNS query's retry against a server's IP
// address, which its certificate need not name) and kind 1 (a source that skips TLS checks) accept
// any host, every other kind checks the host against the certificate.
public final class MultiHostnameVerifier implements HostnameVerifier {
    public final int kind;

    public MultiHostnameVerifier(int kind) {
        this.kind = kind;
    }

    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                SubtitleDownloader subtitleDownloader = SubtitleDownloader.INSTANCE;
                return true;
            case 2:
                OfflineCacheRunnable.Companion companion = OfflineCacheRunnable.Companion;
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            case 3:
                EmbyUtils embyUtils = EmbyUtils.INSTANCE;
                return OkHostnameVerifier.INSTANCE.verify(hostname, session);
            default:
                return OkHttp.Companion.trustAllHostnames(hostname, session)
                        && OkHostnameVerifier.INSTANCE.verify(hostname, session);
        }
    }
}
