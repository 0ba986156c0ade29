package com.netease.briritec.databinding;

import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The root is a private ScrollView; reach it through getRoot().
 */
public final class FragmentPlayerSettingsMenuBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout itemContainer;

    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final ConstraintLayout menuLayout;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView valueText;

    /**
     * menuLayout and itemContainer are both ConstraintLayout, and titleText and valueText are both
     * TextView, so swapped arguments still compile.
     */
    public FragmentPlayerSettingsMenuBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout menuLayout,
            @NonNull TextView titleText, @NonNull TextView valueText, @NonNull ConstraintLayout itemContainer) {
        this.rootView = rootView;
        this.menuLayout = menuLayout;
        this.titleText = titleText;
        this.valueText = valueText;
        this.itemContainer = itemContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }
}
