/*
 * Reports whether the user of one media source has VIP status; the flag is false after the
 * no-argument constructor, and with no toString here the default Object form is printed.
 */
package com.telvetia.media.common.model.mediamanager;

/**
 * 用户是vip信息
 *
 *
 */
public class UserVipInfo {

    private boolean isVip;

    private String sourceType;

    public UserVipInfo() {
    }

    public String getSourceType() {
        return this.sourceType;
    }

    public boolean isVip() {
        return this.isVip;
    }


    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public void setVip(boolean vip) {
        this.isVip = vip;
    }

    public UserVipInfo(String sourceType, boolean isVip) {
        this.sourceType = sourceType;
        this.isVip = isVip;
    }
}
