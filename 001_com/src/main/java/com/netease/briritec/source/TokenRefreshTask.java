package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

/**
 * Runnable that fails a token refresh by reporting the stored string as the error message to the
 * refresh callback.
 */
public final class TokenRefreshTask implements Runnable {
    public final int type;
    public final String token;
    public final Consumer<Source> refreshCallback;

    public TokenRefreshTask(Consumer<Source> sourceManager$doActualRefresh$1, String str, int i) {
        this.type = i;
        this.refreshCallback = sourceManager$doActualRefresh$1;
        this.token = str;
    }

    @Override
    public final void run() {
        int i = this.type;
        String str = this.token;
        Consumer<Source> sourceManager$doActualRefresh$1 = this.refreshCallback;
        // All type values report the same way.
        switch (i) {
            case 0:
                ConsumerHelper.reportError(sourceManager$doActualRefresh$1, -1, str);
                return;
            case 1:
                ConsumerHelper.reportError(sourceManager$doActualRefresh$1, -1, str);
                return;
            default:
                ConsumerHelper.reportError(sourceManager$doActualRefresh$1, -1, str);
                return;
        }
    }
}
