/*
 * A Runnable that refreshes the stored nested helper's badges when it runs; kind 0 and every other
 * kind both call updateBadges.
 */
package com.netease.briritec.utils;

public final class VoiceBadgeNestedHelperTask implements Runnable {

    public final int kind;

    public final LantuVoiceBadgeNestedHelper helper;

    public VoiceBadgeNestedHelperTask(LantuVoiceBadgeNestedHelper lantuVoiceBadgeNestedHelper, int kind) {
        this.kind = kind;
        this.helper = lantuVoiceBadgeNestedHelper;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.helper.updateBadges();
                break;
            default:
                this.helper.updateBadges();
                break;
        }
    }
}
