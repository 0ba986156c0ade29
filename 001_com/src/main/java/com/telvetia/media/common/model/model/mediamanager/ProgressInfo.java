/*
 * Holds a progress value for one source type plus a boolean notify flag, as a plain mutable holder
 * with no checks.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class ProgressInfo {
    private String sourceType;//播放类型
    private long progress;//歌曲进度
    private boolean notify = false;//是否推送状态

    public ProgressInfo() {
    }

    /**
     * Leaves notify at its false default, so callers who want it on must call setNotify
     * afterwards.
     */
    public ProgressInfo(String sourceType, long progress) {
        this.sourceType = sourceType;
        this.progress = progress;
    }

    public long getProgress() {
        return progress;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isNotify() {
        return notify;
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
        // The text shows sourceType and progress only; notify does not appear in it.
        return "ProgressInfo{" +
                "sourceType='" + sourceType + '\'' +
                ", progress=" + progress +
                '}';
    }
}
