package com.netease.briritec.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ps.common.components.button.PSButton;

/**
 * Holds the views of the resource library fragment. root and contentLayout are separate constraint
 * layouts, and group and emptyGroup are two distinct groups.
 */
public final class FragmentResourceLibraryBinding implements ViewBinding {
  @NonNull
  public final PSButton button;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final Group emptyGroup;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final Group group;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final TextView textView;

  /**
   * Arguments are positional, and several share a type: two Groups and two ConstraintLayouts. A
   * swapped pair still compiles but binds the wrong view. Their order also differs from the field
   * order.
   */
  public FragmentResourceLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull PSButton button, @NonNull Group group, @NonNull ImageView imageView,
      @NonNull TextView textView, @NonNull RecyclerView recyclerView, @NonNull Group emptyGroup,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatImageView iconImage, @NonNull LottieAnimationView animationView) {
    this.root = rootView;
    this.button = button;
    this.group = group;
    this.imageView = imageView;
    this.textView = textView;
    this.recyclerView = recyclerView;
    this.emptyGroup = emptyGroup;
    this.fragmentContainer = fragmentContainer;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.animationView = animationView;
  }
}
