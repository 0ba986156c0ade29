/*
 * View binding for a layout with no referenced child views: it keeps the root view passed to the
 * constructor and returns it from getRoot.
 */
package com.netease.briritec.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCustomizedAlbumDeleteBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    public ActivityCustomizedAlbumDeleteBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
