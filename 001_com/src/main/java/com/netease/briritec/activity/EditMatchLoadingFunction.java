/*
 * Serves the resource-match editing screen in two ways. Mode 0 builds and returns a LoadingDialog
 * for it, and any other mode refreshes the episode list and returns Unit.
 */
package com.netease.briritec.activity;

import com.netease.briritec.dialog.LoadingDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditMatchLoadingFunction implements Function0 {

    public final int mode;
    public final ResourceLibEditMatchActivity activity;

    public EditMatchLoadingFunction(ResourceLibEditMatchActivity resourceLibEditMatchActivity, int mode) {
        this.mode = mode;
        this.activity = resourceLibEditMatchActivity;
    }

    @Override
    public final Object invoke() {
        ResourceLibEditMatchActivity resourceLibEditMatchActivity = this.activity;
        switch (this.mode) {
            case 0:
                // Each call creates a new dialog; nothing here caches it.
                return new LoadingDialog(resourceLibEditMatchActivity, null);
            default:
                resourceLibEditMatchActivity.refreshEpisodeList();
                return Unit.INSTANCE;
        }
    }
}
