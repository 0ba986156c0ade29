/*
 * Pairs a source type string with a song id; the no-argument constructor leaves both null for the
 * setters, and the other constructor fills both.
 */
package com.telvetia.media.common.model.mediamanager;

public class LikeInfo {
    private String sourceType;
    private String songId;

    public LikeInfo() {
    }

    public String getSongId() {
        return songId;
    }

    public String getSourceType() {
        return sourceType;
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
