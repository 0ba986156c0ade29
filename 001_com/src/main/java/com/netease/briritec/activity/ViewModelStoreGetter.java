/*
 * A zero-argument function for ViewModelLazy that returns the activity's ViewModelStore, so the
 * lazily created view model is kept with that activity.
 */
package com.netease.briritec.activity;

import kotlin.jvm.functions.Function0;
import androidx.activity.ComponentActivity;
import kotlin.jvm.internal.Lambda;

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
