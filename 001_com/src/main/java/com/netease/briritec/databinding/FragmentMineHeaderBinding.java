/*
 * Holds typed references to header views for avatar, nickname, VIP, level and action sections, all
 * supplied ready-made to the constructor. Construction is the only way to build it here, so the
 * caller must find each view and pass it in the expected order. getRoot returns the private root.
 */
package com.netease.briritec.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ps.common.components.typography.PSTextView;

public final class FragmentMineHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout actionContainer;

    @NonNull
    public final ShapeableImageView avatarImage;

    @NonNull
    public final ConstraintLayout avatarContainer;

    @NonNull
    public final ConstraintLayout levelContainer;

    /**
     * Private, so getRoot is the only access to the root.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView nicknameText;

    @NonNull
    public final PSTextView levelText;

    /**
     * Typed only as View, so any view class can fill it; the same holds for actionDivider.
     */
    @NonNull
    public final View vipDivider;

    @NonNull
    public final View actionDivider;

    @NonNull
    public final ConstraintLayout vipContainer;

    /**
     * The VIP text uses AppCompatTextView, while nicknameText is a plain TextView and levelText is
     * a PSTextView, so each needs a view of its own class.
     */
    @NonNull
    public final AppCompatTextView vipText;

    /**
     * The parameters are ordered by section: avatar image and container, nickname, then the VIP
     * container, divider and text, then the level container and text, then the action container
     * and divider. Several neighbours share ConstraintLayout or View, so swapping them still
     * compiles.
     */
    public FragmentMineHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeableImageView avatarImage,
            @NonNull ConstraintLayout avatarContainer, @NonNull TextView nicknameText,
            @NonNull ConstraintLayout vipContainer, @NonNull View vipDivider, @NonNull AppCompatTextView vipText,
            @NonNull ConstraintLayout levelContainer, @NonNull PSTextView levelText,
            @NonNull ConstraintLayout actionContainer, @NonNull View actionDivider) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.avatarContainer = avatarContainer;
        this.nicknameText = nicknameText;
        this.vipContainer = vipContainer;
        this.vipDivider = vipDivider;
        this.vipText = vipText;
        this.levelContainer = levelContainer;
        this.levelText = levelText;
        this.actionContainer = actionContainer;
        this.actionDivider = actionDivider;
    }


    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
