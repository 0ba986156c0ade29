/*
 * Records a VIP flag for one source type, as a mutable holder without a toString.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class UserVipInfo {
    private String sourceType;
    private boolean isVip;

    /**
     * Leaves isVip false and sourceType null until set.
     */
    public UserVipInfo() {
    }

    public UserVipInfo(String sourceType, boolean isVip) {
        this.sourceType = sourceType;
        this.isVip = isVip;
    }

    public String getSourceType() {
        return sourceType;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
