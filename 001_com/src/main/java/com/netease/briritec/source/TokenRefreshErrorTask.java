/*
 * Fails a token refresh by reporting code -1 to the SourceManager$doActualRefresh$1 consumer
 * through ConsumerHelper.reportError. Type 0 sends "updateToken client error", and any other type
 * sends the message for a null or empty refresh token.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.ConsumerHelper;

public final class TokenRefreshErrorTask implements Runnable {
    public final int type;
    public final SourceManager$doActualRefresh$1 callback;

    public TokenRefreshErrorTask(SourceManager$doActualRefresh$1 sourceManager$doActualRefresh$1, int i) {
        this.type = i;
        this.callback = sourceManager$doActualRefresh$1;
    }

    @Override
    public final void run() {
        int i = this.type;
        SourceManager$doActualRefresh$1 sourceManager$doActualRefresh$1 = this.callback;
        switch (i) {
            case 0:
                ConsumerHelper.reportError(sourceManager$doActualRefresh$1, -1, "updateToken client error");
                return;
            default:
                ConsumerHelper.reportError(sourceManager$doActualRefresh$1, -1, "refresh token is null/empty!");
                return;
        }
    }
}
