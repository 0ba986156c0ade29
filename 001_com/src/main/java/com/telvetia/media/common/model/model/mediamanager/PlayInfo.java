/*
 * Records a position in a play list together with the list, its id and a source type.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class PlayInfo {
    private int index;
    private String playList;
    private String playListId = "";
    private String sourceType;

    /**
     * Sets index to 0, leaves playList and sourceType null, and keeps playListId as an empty
     * string.
     */
    public PlayInfo() {
        index = 0;
    }

    /**
     * Leaves playListId as an empty string and sourceType null; callers set those separately.
     */
    public PlayInfo(int index, String playList) {
        this.index = index;
        this.playList = playList;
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
