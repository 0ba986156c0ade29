/*
 * Carries the new like state of one song, a flag for whether a toast should be shown, and the
 * source type. Three constructors add fields step by step. The two-argument one leaves showToast
 * false and sourceType null, the three-argument one leaves only sourceType null, and the
 * four-argument one sets everything.
 */
package com.telvetia.media.common.model.model.mediamanager;

import com.telvetia.ipcsdk.model.ToStringHelper;

/**
 * 更新点赞状态
 *
 *
 */
public class LikeStatusInfo {

    private boolean isLike;
    private String songId;
    /**
     * False unless it is passed to the three- or four-argument constructor or set through
     * setShowToast.
     */
    private boolean showToast;
    private String sourceType;

    public LikeStatusInfo() {
    }

    public String getSongId() {
        return this.songId;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public boolean isLike() {
        return this.isLike;
    }

    public boolean isShowToast() {
        return this.showToast;
    }

    public void setLike(boolean like) {
        this.isLike = like;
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

    @Override
    public String toString() {
        // Fields print in the order they are declared, songId quoted and the two flags bare;
        // sourceType and the closing text go to the helper as separate arguments.
        return ToStringHelper.appendField(
            new StringBuilder("LikeStatusInfo{isLike=").append(this.isLike).append(", songId='")
                .append(this.songId).append("', showToast=").append(this.showToast)
                .append(", sourceType='"), this.sourceType, "'}");
    }

    public LikeStatusInfo(boolean isLike, String songId) {
        this.isLike = isLike;
        this.songId = songId;
    }

    public LikeStatusInfo(boolean isLike, String songId, boolean showToast) {
        this.isLike = isLike;
        this.songId = songId;
        this.showToast = showToast;
    }

    public LikeStatusInfo(boolean isLike, String songId, boolean showToast,
        String sourceType) {
        this.isLike = isLike;
        this.songId = songId;
        this.showToast = showToast;
        this.sourceType = sourceType;
    }

}
