package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewSeasonTabMultipleBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView label;
    @NonNull
    public final AppCompatImageView icon;

    /**
     * The root layout is not stored. Icon comes before label here, the reverse of the field order.
     */
    public ViewSeasonTabMultipleBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView icon, @NonNull AppCompatTextView label) {
        this.icon = icon;
        this.label = label;
    }
}
