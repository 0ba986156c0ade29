/*
 * Pairs a source type with an integer play mode, which toString prints together.
 */
package com.telvetia.media.common.model.model.mediamanager;

/**
 * 播放模式
 */
public class PlayModeInfo {


    /**
     * Leaves playMode at 0 and sourceType null.
     */
    public PlayModeInfo() {
    }

    public PlayModeInfo(String sourceType, int playMode) {
        this.sourceType = sourceType;
        this.playMode = playMode;
    }

    private int playMode;
    /**
     * 音源类型
     */
    private String sourceType;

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

    @Override
    public String toString() {
        return "PlayModeInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", playMode=" + playMode +
                '}';
    }
}
