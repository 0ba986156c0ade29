/*
 * Verifies a TLS peer hostname by returning true for every hostname and session, whatever value
 * kind holds.
 */
package com.netease.briritec.source;

import android.os.Parcelable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public final class TrustAllHostnameVerifier implements HostnameVerifier {
    public final int kind;

    public TrustAllHostnameVerifier(int kind) {
        this.kind = kind;
    }

    // Accepts every hostname.
    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        // Both branches return true, and neither the hostname nor the session argument is read.
        switch (this.kind) {
            case 0:
                int initialValue = SourceUrlUtils.defaultMode;
                return true;
            default:
                Parcelable.Creator<WebDAVSource> creator = WebDAVSource.CREATOR;
                return true;
        }
    }
}
