/*
 * Asks a 189 disk source to query its family id when run, with a null consumer, so no callback
 * receives the answer. Both kind branches make the same call.
 */
package com.netease.briritec.source;

public final class UserInfoRefreshRunnable implements Runnable {

    public final int kind;
    public final M189DiskSource diskSource;

    public UserInfoRefreshRunnable(M189DiskSource m189DiskSource, int kind) {
        this.kind = kind;
        this.diskSource = m189DiskSource;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        M189DiskSource diskSource = this.diskSource;
        switch (kind) {
            case 0:
                diskSource.queryFamilyId(null);
                return;
            default:
                diskSource.queryFamilyId(null);
                return;
        }
    }
}
