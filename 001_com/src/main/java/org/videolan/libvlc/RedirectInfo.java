/*
 * Holds the result of one redirect check: the Location target, or null when the response was no
 * 301, 302 or 303 or could not be read, plus whether the target changes protocol.
 */
package org.videolan.libvlc;

import androidx.annotation.NonNull;

public class RedirectInfo {
    private String location;
    private boolean isCrossProtocol;

    public RedirectInfo(String location, boolean isCrossProtocol) {
        this.location = location;
        this.isCrossProtocol = isCrossProtocol;
    }

    public String getLocation() {
        return location;
    }

    public boolean isCrossProtocol() {
        return isCrossProtocol;
    }

    @NonNull
    @Override
    public String toString() {
        return "RedirectInfo{" +
                "location='" + location + '\'' +
                ", isCrossProtocol=" + isCrossProtocol +
                '}';
    }
}
