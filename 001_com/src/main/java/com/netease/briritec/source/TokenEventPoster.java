/*
 * Announces on the default EventBus whether an AliDiskSource's token is usable, keyed by
 * SourceUrlUtils.sourceKey of that source. Type 0 posts SourceTokenValidEvent. Any other type
 * posts SourceTokenInvalidEvent with false as its second argument.
 */
package com.netease.briritec.source;

import com.netease.briritec.event.SourceTokenInvalidEvent;
import com.netease.briritec.event.SourceTokenValidEvent;

import org.greenrobot.eventbus.EventBus;

public final class TokenEventPoster implements Runnable {
    public final int type;
    public final AliDiskSource source;

    public TokenEventPoster(AliDiskSource source, int type) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final void run() {
        int i = this.type;
        AliDiskSource aliDiskSource = this.source;
        switch (i) {
            case 0:
                EventBus eventBusB = EventBus.getDefault();
                aliDiskSource.getClass();
                eventBusB.post(new SourceTokenValidEvent(SourceUrlUtils.INSTANCE.sourceKey(aliDiskSource)));
                return;
            default:
                // Both branches compute the key the same way, so the valid and invalid events for
                // one source carry the same key.
                EventBus.getDefault().post(new SourceTokenInvalidEvent(SourceUrlUtils.INSTANCE.sourceKey(aliDiskSource), false));
                return;
        }
    }
}
