/*
 * Reports a failed refresh to a Source consumer as code -1 with the stored string as the message,
 * through ConsumerHelper.reportError, so the report can be posted as a Runnable.
 */
package com.netease.briritec.source;

import com.netease.libclouddisk.Consumer;
import com.netease.libclouddisk.ConsumerHelper;

public final class TokenRefreshTask implements Runnable {
    public final int type;
    public final String token;
    public final Consumer<Source> refreshCallback;

    public TokenRefreshTask(Consumer<Source> refreshCallback, String token, int type) {
        this.type = type;
        this.refreshCallback = refreshCallback;
        this.token = token;
    }

    @Override
    public final void run() {
        int i = this.type;
        // Whatever the name suggests, token is what the consumer receives as the error message,
        // passed unchanged.
        String token = this.token;
        Consumer<Source> refreshCallback = this.refreshCallback;
        // All type values report the same way.
        switch (i) {
            case 0:
                ConsumerHelper.reportError(refreshCallback, -1, token);
                return;
            case 1:
                ConsumerHelper.reportError(refreshCallback, -1, token);
                return;
            default:
                ConsumerHelper.reportError(refreshCallback, -1, token);
                return;
        }
    }
}
