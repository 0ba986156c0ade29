/*
 * Deferred callback that sends a fixed event label to the handler's onRequest2Success, with the
 * label chosen by the kind given at construction.
 */
package com.netease.filmlytv.activity.player;

import com.netease.briritec.activity.player.PlayEventHandler;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayEventLambda implements Function0<Unit> {
    public final int kind;
    public final PlayEventHandler handler;

    public PlayEventLambda(PlayEventHandler playEventHandler, int kind) {
        this.kind = kind;
        this.handler = playEventHandler;
    }

    @Override
    public final Unit invoke() {
        int kind = this.kind;
        PlayEventHandler playEventHandler = this.handler;
        // Kind 0 sends onLengthChanged. Every other kind, such as 1 or -1, sends updateProgressUI.
        switch (kind) {
            case 0:
                playEventHandler.onRequest2Success("onLengthChanged");
                return Unit.INSTANCE;
            default:
                playEventHandler.onRequest2Success("updateProgressUI");
                return Unit.INSTANCE;
        }
    }
}
