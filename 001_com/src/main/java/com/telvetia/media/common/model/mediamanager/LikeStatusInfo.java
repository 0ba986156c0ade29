/*
 * Reports a like flag for a song, keyed by song id and source type, plus a showToast flag. The
 * constructors fill none, two, three or all four fields, and any field not passed keeps its
 * default of false or null.
 */
package com.telvetia.media.common.model.mediamanager;

public class LikeStatusInfo {

    private boolean isLike;
    private String songId;
    private boolean showToast;
    private String sourceType;

    /**
     * Leaves both flags false and both strings null.
     */
    public LikeStatusInfo() {
    }

    public String getSongId() {
        return songId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isLike() {
        return isLike;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Quotes the strings even when null, e.g. LikeStatusInfo{isLike=true, songId='7',
     * showToast=false, sourceType='null'}.
     */
    @Override
    public String toString() {
        return "LikeStatusInfo{" +
                "isLike=" + isLike +
                ", songId='" + songId + '\'' +
                ", showToast=" + showToast +
                ", sourceType='" + sourceType + '\'' +
                '}';
    }

    /**
     * showToast stays false and sourceType null.
     */
    public LikeStatusInfo(boolean isLike, String songId) {
        this.isLike = isLike;
        this.songId = songId;
    }

    /**
     * Only sourceType stays null.
     */
    public LikeStatusInfo(boolean isLike, String songId, boolean showToast) {
        this.isLike = isLike;
        this.songId = songId;
        this.showToast = showToast;
    }

    public LikeStatusInfo(boolean isLike, String songId, boolean showToast, String sourceType) {
        this.isLike = isLike;
        this.songId = songId;
        this.showToast = showToast;
        this.sourceType = sourceType;
    }
}
