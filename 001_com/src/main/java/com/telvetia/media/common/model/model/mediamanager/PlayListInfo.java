/*
 * Pairs a source type with a list of media items, built with or without the list, plus plain
 * accessors.
 */
package com.telvetia.media.common.model.model.mediamanager;

import java.util.List;

public class PlayListInfo {

    /**
     * The elements are MediaInfo from the com.telvetia.media.common.model.mediamanager package, not
     * the MediaInfo class here.
     */
    private List<com.telvetia.media.common.model.mediamanager.MediaInfo> mediaInfoList;
    /**
     * 音源类型
     */
    private String sourceType;

    /**
     * Leaves the media list null until setMediaInfoList is called, so readers of getMediaInfoList
     * must allow for null.
     */
    public PlayListInfo(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Stores the given list reference without copying, so the caller's later changes show through
     * this object.
     */
    public PlayListInfo(String sourceType, List<com.telvetia.media.common.model.mediamanager.MediaInfo> mediaInfoList) {
        this.sourceType = sourceType;
        this.mediaInfoList = mediaInfoList;
    }


    public List<com.telvetia.media.common.model.mediamanager.MediaInfo> getMediaInfoList() {
        return mediaInfoList;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setMediaInfoList(List<com.telvetia.media.common.model.mediamanager.MediaInfo> mediaInfoList) {
        this.mediaInfoList = mediaInfoList;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

}
