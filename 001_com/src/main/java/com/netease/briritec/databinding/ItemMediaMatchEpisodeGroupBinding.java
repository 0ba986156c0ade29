package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

/**
 * Holds one PSTextView; the constructor stores the reference and checks nothing.
 */
public final class ItemMediaMatchEpisodeGroupBinding implements ViewBinding {

    @NonNull
    public final PSTextView textView;

    public ItemMediaMatchEpisodeGroupBinding(@NonNull PSTextView textView) {
        this.textView = textView;
    }
}
