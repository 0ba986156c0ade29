/*
 * Links a media item to the name of an immersive animation mode, held as a free-form string; both
 * fields start null and are set only through setters.
 */
package com.telvetia.media.common.model.model.mediamanager;

import com.telvetia.media.common.model.mediamanager.MediaInfo;

/**
 * 沉浸式动画模式
 *
 *
 */
public class ImmerseAnimTypeInfo {

    private MediaInfo mediaInfo;
    private String type;

    public MediaInfo getMediaInfo() {
        return this.mediaInfo;
    }

    public String getType() {
        return this.type;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

}
