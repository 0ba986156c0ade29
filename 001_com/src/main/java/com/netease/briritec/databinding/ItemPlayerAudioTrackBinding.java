package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.common.components.typography.PSTextView;

/**
 * Audio track row: an icon and a PSTextView label under a ConstraintLayout. The constructor only
 * stores the references.
 */
public final class ItemPlayerAudioTrackBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView iconImage;

    @NonNull
    public final PSTextView labelText;

    public ItemPlayerAudioTrackBinding(@NonNull ConstraintLayout root, @NonNull AppCompatImageView iconImage,
            @NonNull PSTextView labelText) {
        this.root = root;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }
}
