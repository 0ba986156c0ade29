/*
 * Names a source type and its list of media items.
 */
package com.telvetia.media.common.model.mediamanager;

import java.util.List;

public class PlayListInfo {
    /**
     * 当前资源源
     */
    private String sourceType;
    /**
     * 播放列表
     */
    private List<MediaInfo> mediaInfoList;

    /**
     * The one-argument form leaves mediaInfoList null until setMediaInfoList is called, so callers
     * must check before iterating.
     */
    public PlayListInfo(String sourceType) {
        this.sourceType = sourceType;
    }

    public PlayListInfo(String sourceType, List<MediaInfo> mediaInfoList) {
        this.sourceType = sourceType;
        this.mediaInfoList = mediaInfoList;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setMediaInfoList(List<MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
