package com.netease.briritec;

import com.netease.briritec.download.internal.OfflineCacheRunnable;
import com.netease.libclouddisk.request.emby.EmbyUtils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.videolan.libvlc.http.OkHttp;

// Hostname verification chosen by kind; every kind except the default accepts any host.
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
                return true;
            case 3:
                EmbyUtils embyUtils = EmbyUtils.INSTANCE;
                return true;
            default:
                return OkHttp.Companion.trustAllHostnames(hostname, session);
        }
    }
}
