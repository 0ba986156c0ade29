/*
 * Describes a play request by song index into a named play list, with its list id and source type.
 */
package com.telvetia.media.common.model.mediamanager;

public class PlayInfo {
    /**
     * 资源源
     */
    private String sourceType;
    /**
     * 歌曲索引
     */
    private int index = 0;
    /**
     * 播放列表
     */
    private String playList;
    /**
     * 播放列表id
     */
    private String playListId = "";

    /**
     * Leaves sourceType null and playListId at its "" default.
     */
    public PlayInfo(int index, String playList) {
        this.index = index;
        this.playList = playList;
    }

    /**
     * Index starts at 0 and playListId at "", while sourceType and playList stay null until set.
     */
    public PlayInfo() {
    }

    public int getIndex() {
        return index;
    }

    public String getPlayList() {
        return playList;
    }

    public String getPlayListId() {
        return playListId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlayList(String playList) {
        this.playList = playList;
    }

    public void setPlayListId(String playListId) {
        this.playListId = playListId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
