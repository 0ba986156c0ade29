/*
 * Records the activation status of a video player for one source and user as an int status, a
 * source type and a user id, all required by the single constructor.
 */
package com.telvetia.media.common.model.mediamanager;


/**
 * 播放器激活信息
 *
 *
 */
public class VideoActiveStatusInfo {

    /**
     * Stored as given; the int code is not checked here, so any value, negative ones included,
     * passes through.
     */
    private int videoActivityStatus;
    private int userId;
    private String sourceType;

    public VideoActiveStatusInfo(int videoActivityStatus, String sourceType, int userId) {
        this.videoActivityStatus = videoActivityStatus;
        this.sourceType = sourceType;
        this.userId = userId;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getVideoActivityStatus() {
        return this.videoActivityStatus;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVideoActivityStatus(int videoActivityStatus) {
        this.videoActivityStatus = videoActivityStatus;
    }

    @Override
    public String toString() {
        // Prints status, then sourceType, then userId, which matches the constructor order rather
        // than the field order.
        return new StringBuilder("VideoActiveStatusInfo{videoActivityStatus=")
            .append(this.videoActivityStatus).append(", sourceType='").append(this.sourceType)
            .append("', userId=")
            .append(this.userId).append('}').toString();
    }

}
