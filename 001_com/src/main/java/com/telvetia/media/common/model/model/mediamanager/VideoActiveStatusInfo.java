/*
 * Links an integer video activity status to a source type and an integer user id, as a mutable
 * holder with no checks on any value.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class VideoActiveStatusInfo {
    private int videoActivityStatus;
    private String sourceType;
    private int userId;

    /**
     * This is the only constructor, so all three values are required at creation; the two int
     * arguments sit at either end, and swapping the status with the user id still compiles.
     */
    public VideoActiveStatusInfo(int videoActivityStatus, String sourceType, int userId) {
        this.videoActivityStatus = videoActivityStatus;
        this.sourceType = sourceType;
        this.userId = userId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public int getUserId() {
        return userId;
    }

    public int getVideoActivityStatus() {
        return videoActivityStatus;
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
        return "VideoActiveStatusInfo{" +
                "videoActivityStatus=" + videoActivityStatus +
                ", sourceType='" + sourceType + '\'' +
                ", userId=" + userId +
                '}';
    }
}
