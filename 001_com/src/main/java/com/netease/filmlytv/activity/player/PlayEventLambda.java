package com.netease.filmlytv.activity.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The kind only picks the label passed to logRequestSuccess: 0 gives "onLengthChanged", any other
 * value gives "updateProgressUI".
 */
public final class PlayEventLambda implements Function0 {
    public final int kind;
    public final PlayEventHandler handler;

    public PlayEventLambda(PlayEventHandler playEventHandler, int kind) {
        this.kind = kind;
        this.handler = playEventHandler;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        PlayEventHandler playEventHandler = this.handler;
        switch (kind) {
            case 0:
                int classInit = PlayEventHandler.classInit;
                playEventHandler.logRequestSuccess("onLengthChanged");
                return Unit.INSTANCE;
            default:
                int classInit2 = PlayEventHandler.classInit;
                playEventHandler.logRequestSuccess("updateProgressUI");
                return Unit.INSTANCE;
        }
    }
}
