package com.netease.briritec.activity;

import be.Function0;
import c.ComponentActivity;
import ce.Lambda;

/**
 * Supplies the activity's default ViewModelProvider factory to the ViewModelLazy in
 * AddedMediaFileActivity.
 */
public final class ViewModelFactoryGetter extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public ViewModelFactoryGetter(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override // be.Function0
    public final Object invoke() {
        return this.activity.getDefaultViewModelProviderFactory();
    }
}
