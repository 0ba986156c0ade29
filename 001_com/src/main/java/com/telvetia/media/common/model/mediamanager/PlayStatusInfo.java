/*
 * Holds the play or pause state of one media source as a numeric status and a source type string,
 * filled by either constructor or the setters and read back through the getters.
 */
package com.telvetia.media.common.model.mediamanager;

import com.telvetia.ipcsdk.model.ToStringHelper;

/**
 * 媒体源暂停或者播放信息
 *
 *
 */
public class PlayStatusInfo {

    /**
     * Any int is stored without checks; it stays 0 when the no-argument constructor is used.
     */
    private int playStatus;

    private String sourceType;

    public PlayStatusInfo() {
    }

    public int getPlayStatus() {
        return this.playStatus;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        // The builder already holds the status and the opening text for sourceType, and the helper
        // gets sourceType and the closing text as separate arguments.
        return ToStringHelper.appendAndBuild(
            new StringBuilder("PlayStatusInfo{playStatus=").append(this.playStatus)
                .append(", sourceType='"), this.sourceType,
            "'}");
    }

    public PlayStatusInfo(int playStatus, String sourceType) {
        this.playStatus = playStatus;
        this.sourceType = sourceType;
    }

}
