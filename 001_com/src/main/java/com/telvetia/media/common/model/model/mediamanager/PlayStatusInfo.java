/*
 * Pairs an integer play status with a source type as a plain mutable holder with getters and
 * setters.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class PlayStatusInfo {
    private int playStatus;//播放状态
    private String sourceType;//播放类型

    /**
     * Leaves playStatus at 0 and sourceType at null until the setters run; the two-argument
     * constructor fills both at once.
     */
    public PlayStatusInfo() {
    }

    public PlayStatusInfo(int playStatus, String sourceType) {
        this.playStatus = playStatus;
        this.sourceType = sourceType;
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "PlayStatusInfo{" +
                "playStatus=" + playStatus +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }
}
