/*
 * A Runnable that refreshes the stored helper's badges when run; every kind, 0 or any other, calls
 * updateBadges.
 */
package com.netease.briritec.utils;

public final class VoiceBadgeHelperTask implements Runnable {

    public final int kind;

    public final LantuVoiceBadgeHelper helper;

    public VoiceBadgeHelperTask(LantuVoiceBadgeHelper lantuVoiceBadgeHelper, int kind) {
        this.kind = kind;
        this.helper = lantuVoiceBadgeHelper;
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
