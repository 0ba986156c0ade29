/*
 * Holds a title text and a subtitle text next to a root typed as an image view. No factory is
 * declared, so callers build the binding through the constructor.
 */
package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ViewMediaSyncBinding implements ViewBinding {
    @NonNull
    private final AppCompatImageView rootView;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * The subtitle comes before the title among the parameters.
     */
    public ViewMediaSyncBinding(@NonNull AppCompatImageView rootView,
                                @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public AppCompatImageView getRoot() {
        return rootView;
    }
}
