/*
 * Pairs a source type with an integer play mode.
 */
package com.telvetia.media.common.model.mediamanager;

public class PlayModeInfo {

    /**
     * 当前资源源
     */
    private String sourceType;
    /**
     * 播放模式
     */
    private int playMode;

    public PlayModeInfo(String sourceType, int playMode) {
        this.sourceType = sourceType;
        this.playMode = playMode;
    }

    /**
     * Leaves sourceType null and playMode 0 until the setters run.
     */
    public PlayModeInfo() {
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Prints the source type quoted and the mode number.
     */
    @Override
    public String toString() {
        return "PlayModeInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", playMode=" + playMode +
                '}';
    }
}
