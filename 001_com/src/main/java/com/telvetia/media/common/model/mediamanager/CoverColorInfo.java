/*
 * Pairs a MediaInfo with an array of color strings; both start null and the setters store the
 * given references without copying.
 */
package com.telvetia.media.common.model.mediamanager;

public class CoverColorInfo {
    private MediaInfo mediaInfo;
    private String[] colors;

    public String[] getColors() {
        return colors;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
