package com.netease.briritec.source;

import com.netease.libclouddisk.ConsumerHelper;

/**
 * Runnable that fails a token refresh by reporting the stored string as the error message to the
 * refresh callback.
 */
public final class TokenRefreshTask implements Runnable {
    public final int type;
    public final String token;
    public final SourceManager$doActualRefresh$1 refreshCallback;

    public TokenRefreshTask(SourceManager$doActualRefresh$1 sourceManager$doActualRefresh$1, String str, int i) {
        this.type = i;
        this.refreshCallback = sourceManager$doActualRefresh$1;
        this.token = str;
    }

    @Override
    public final void run() {
        int i = this.type;
        String str = this.token;
        SourceManager$doActualRefresh$1 sourceManager$doActualRefresh$1 = this.refreshCallback;
        // All type values report the same way. The per-branch int is read into a local and never
        // used.
        switch (i) {
            case 0:
                int i2 = AliDiskSource$updateToken$1.defaultValue;
                ConsumerHelper.reportError$default(sourceManager$doActualRefresh$1, 0, str, 1);
                return;
            case 1:
                int i3 = BaiduDiskSource$updateToken$1.DEFAULT_FLAG;
                ConsumerHelper.reportError$default(sourceManager$doActualRefresh$1, 0, str, 1);
                return;
            default:
                int i4 = M123DiskSource$updateToken$1.DEFAULT_FLAG;
                ConsumerHelper.reportError$default(sourceManager$doActualRefresh$1, 0, str, 1);
                return;
        }
    }
}
