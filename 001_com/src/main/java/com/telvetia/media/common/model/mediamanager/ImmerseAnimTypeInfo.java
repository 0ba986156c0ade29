/*
 * Pairs a MediaInfo with a type string; both stay null until set, and nothing here limits which
 * type strings are accepted.
 */
package com.telvetia.media.common.model.mediamanager;

public class ImmerseAnimTypeInfo {
    private MediaInfo mediaInfo;
    private String type;

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public String getType() {
        return type;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setType(String type) {
        this.type = type;
    }
}
