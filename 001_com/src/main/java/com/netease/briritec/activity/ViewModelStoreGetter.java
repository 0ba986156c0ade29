package com.netease.briritec.activity;

import be.Function0;
import c.ComponentActivity;
import ce.Lambda;

/**
 * Supplies the activity's ViewModelStore, so the lazily created view model lives as long as that
 * store.
 */
public final class ViewModelStoreGetter extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ViewModelStoreGetter(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override // be.Function0
    public final Object invoke() {
        return this.activity.getViewModelStore();
    }
}
