/*
 * Inflates the fragment_media_guide layout and holds its Lottie animation, close button, container
 * and text. inflate optionally attaches the root and then calls bind. bind checks the four
 * children in constructor order and reports the first absent one by resource name. Nothing here
 * starts the animation, sets text or registers click listeners; callers do that through the
 * fields.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ps.common.components.typography.PSTextView;

public final class FragmentMediaGuideBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout guideContainer;

    @NonNull
    public final PSTextView guideText;

    @NonNull
    public final AppCompatImageView closeButton;

    /**
     * A LottieAnimationView from the Lottie library; whether and when it plays is decided by its
     * layout attributes or by callers, not by this binding.
     */
    @NonNull
    public final LottieAnimationView guideAnimation;

    /**
     * The parameter order differs from the field declaration order. bind passes the views in the
     * order it looks them up (animation, close button, container, text), so a new view must be
     * added in the same position in both.
     */
    public FragmentMediaGuideBinding(@NonNull ConstraintLayout rootView, @NonNull LottieAnimationView guideAnimation,
            @NonNull AppCompatImageView closeButton, @NonNull ConstraintLayout guideContainer,
            @NonNull PSTextView guideText) {
        this.rootView = rootView;
        this.guideAnimation = guideAnimation;
        this.closeButton = closeButton;
        this.guideContainer = guideContainer;
        this.guideText = guideText;
    }


    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentMediaGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_guide, parent, false);
    // parent must be non-null when attachToParent is true. The root is attached before bind
    // validates its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaGuideBinding bind(@NonNull View rootView) {
    int id;
    // Each failed check breaks out with id naming the view just tried. For example, with
    // guideContainer absent, the third assignment was the last one, so the message names
    // guideContainer and guideText is never looked up.
    missingId: {
      id = R.id.guideAnimation;
      LottieAnimationView guideAnimation = ViewBindings.findChildViewById(rootView, id);
      if (guideAnimation == null) {
        break missingId;
      }
      id = R.id.closeButton;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }
      id = R.id.guideContainer;
      ConstraintLayout guideContainer = ViewBindings.findChildViewById(rootView, id);
      if (guideContainer == null) {
        break missingId;
      }
      id = R.id.guideText;
      PSTextView guideText = ViewBindings.findChildViewById(rootView, id);
      if (guideText == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ConstraintLayout; otherwise it throws
      // ClassCastException after all four children were found.
      return new FragmentMediaGuideBinding((ConstraintLayout) rootView, guideAnimation, closeButton, guideContainer, guideText);
    }
    // This resource-name lookup runs only when a child check failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
