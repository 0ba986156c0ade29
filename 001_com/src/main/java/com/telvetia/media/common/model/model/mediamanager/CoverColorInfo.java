/*
 * Pairs a media item with an array of color strings picked for its cover; both start null, and the
 * array is stored and returned by reference, so a caller's edits to it show up here.
 */
package com.telvetia.media.common.model.model.mediamanager;

import com.telvetia.media.common.model.mediamanager.MediaInfo;

/**
 * 封面颜色挑选
 *
 *
 */
public class CoverColorInfo {

    private String[] colors;
    private MediaInfo mediaInfo;

    public String[] getColors() {
        return this.colors;
    }

    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

}
