/*
 * Names a song on a media source by its song id and source type for a like or unlike; which of the
 * two is meant is not stored here, and nothing is checked.
 */
package com.telvetia.media.common.model.model.mediamanager;

/**
 * 点赞或者取消点赞
 *
 *
 */
public class LikeInfo {

    private String songId;
    private String sourceType;

    public LikeInfo() {
    }

    public String getSongId() {
        return this.songId;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public LikeInfo(String sourceType, String songId) {
        this.sourceType = sourceType;
        this.songId = songId;
    }
}
