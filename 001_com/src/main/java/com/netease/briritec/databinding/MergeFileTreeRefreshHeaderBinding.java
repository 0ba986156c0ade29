package com.netease.briritec.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Keeps only the refresh icon and has no root view field.
 */
public final class MergeFileTreeRefreshHeaderBinding implements ViewBinding {
    @NonNull
    public final ImageView refreshIcon;

    public MergeFileTreeRefreshHeaderBinding(@NonNull ImageView refreshIcon) {
        this.refreshIcon = refreshIcon;
    }

}
