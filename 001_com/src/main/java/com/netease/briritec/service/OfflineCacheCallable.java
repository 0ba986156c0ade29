/*
 * Wraps one of three actions on an OfflineCacheService as a Kotlin Function0, so it can be passed
 * where a lambda is expected. Kind 0 marks the service's task as completed, kind 1 logs and stops
 * the service, and any other kind returns a NotificationManagerCompat for the service.
 */
package com.netease.briritec.service;

import androidx.core.app.NotificationManagerCompat;

import com.netease.briritec.log.Ln;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OfflineCacheCallable implements Function0 {

    // Selects which action invoke() performs.
    public final int kind;
    public final OfflineCacheService service;

    public OfflineCacheCallable(OfflineCacheService offlineCacheService, int kind) {
        this.kind = kind;
        this.service = offlineCacheService;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        OfflineCacheService offlineCacheService = this.service;
        switch (kind) {
            case 0:
                offlineCacheService.setHasTaskCompleted(true);
                return Unit.INSTANCE;
            case 1:
                Ln.INSTANCE.error("OfflineCacheService", "stopSelf called");
                offlineCacheService.stopSelf();
                break;
            default:
                // The only kind whose result is not Unit.
                return NotificationManagerCompat.from(offlineCacheService);
        }
        return Unit.INSTANCE;
    }
}
