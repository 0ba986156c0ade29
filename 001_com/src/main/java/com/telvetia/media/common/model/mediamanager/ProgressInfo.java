/*
 * Carries the playback progress of one media source, plus a notify flag that starts false and
 * changes only through setNotify, since neither constructor takes it.
 */
package com.telvetia.media.common.model.mediamanager;

/**
 * 媒体源播放进度
 *
 *
 */
public class ProgressInfo {

    private boolean notify = false;
    /**
     * Stored as a long; the two-argument constructor accepts a full long, while setProgress takes
     * an int that is widened on assignment.
     */
    private long progress;
    private String sourceType;

    public ProgressInfo() {
    }

    public long getProgress() {
        return this.progress;
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public boolean isNotify() {
        return this.notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String toString() {
        return "ProgressInfo{sourceType='" + this.sourceType + "', progress=" + this.progress + "}";
    }

    public ProgressInfo(String sourceType, long progress) {
        this.sourceType = sourceType;
        this.progress = progress;
    }
}
