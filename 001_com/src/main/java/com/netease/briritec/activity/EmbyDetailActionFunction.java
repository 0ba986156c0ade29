/*
 * Holds three actions for the Emby video detail screen. Mode 0 forwards a back press to the
 * activity's dispatcher. Mode 1 turns on the loading state and sends the item currently held to
 * the view model. Any other mode turns on loading and starts loading a custom cover.
 */
package com.netease.briritec.activity;

import com.netease.briritec.source.EmbyItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import com.netease.filmlytv.activity.EmbyVideoDetailActivity;

public final class EmbyDetailActionFunction implements Function0 {

    public final int mode;
    public final EmbyVideoDetailActivity activity;

    public EmbyDetailActionFunction(EmbyVideoDetailActivity embyVideoDetailActivity, int mode) {
        this.mode = mode;
        this.activity = embyVideoDetailActivity;
    }

    @Override
    public final Object invoke() {
        EmbyVideoDetailActivity embyVideoDetailActivity = this.activity;
        switch (this.mode) {
            case 0:
                embyVideoDetailActivity.getOnBackPressedDispatcher().onBackPressed();
                return Unit.INSTANCE;
            case 1:
                embyVideoDetailActivity.setLoadingState(true);
                EmbyItem embyItem = (EmbyItem) embyVideoDetailActivity.getViewModel().getItemData().getValue();
                // If the view model holds no item yet, nothing is sent and the loading state set
                // above stays on.
                if (embyItem != null) {
                    embyVideoDetailActivity.getViewModel().updateCustomEmby(embyItem);
                }
                return Unit.INSTANCE;
            default:
                embyVideoDetailActivity.setLoadingState(true);
                embyVideoDetailActivity.loadCustomCover();
                return Unit.INSTANCE;
        }
    }
}
