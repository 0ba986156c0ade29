/*
 * Returns the given activity's default ViewModel provider factory on every invoke, so
 * ViewModelLazy in ResourceLibFileTreeActivity gets the factory only when the view model is first
 * requested.
 */
package com.netease.briritec.activity;

import androidx.activity.ComponentActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DefaultViewModelFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public DefaultViewModelFactoryProvider(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
