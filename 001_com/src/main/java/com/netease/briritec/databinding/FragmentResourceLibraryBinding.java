/*
 * Wraps the views of the fragment_resource_library layout in one object with typed public fields.
 * inflate builds the view tree and hands it to bind. bind finds ten required children by id in a
 * fixed order and passes them to the constructor. A missing child stops the lookup with a
 * NullPointerException that names its resource. The root is exposed both as the public field root
 * and through getRoot, which return the same object.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import com.airbnb.lottie.LottieAnimationView;
import com.ps.common.components.button.PSButton;

/**
 * Every field is final and set once by the constructor, so a binding always refers to the views of
 * the single inflation it was built from.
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
   * Parameters are positional and several share a type: two Group, plus contentLayout and the root
   * as ConstraintLayout. Swapping two of them would still compile but would bind the wrong views.
   * bind passes them in its own lookup order, which must stay in step with this signature.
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentResourceLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the inflater uses the parent only to
    // build the root's layout params. Attaching is done just below by addView, so bind sees the
    // same root view either way.
    View rootView = inflater.inflate(R.layout.fragment_resource_library, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(rootView);
    }
    return bind(rootView);
  }

  @NonNull
  public static FragmentResourceLibraryBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the view that was not found.
    int id;
    // Each break leaves the block and skips the return, jumping to the throw below. The first
    // absent id in lookup order is the one reported: if both group and textView are missing, the
    // message names group.
    missingId: {
      id = R.id.button;
      PSButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }
      id = R.id.group;
      Group group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }
      id = R.id.emptyGroup;
      Group emptyGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyGroup == null) {
        break missingId;
      }
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }
      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }
      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentResourceLibraryBinding((ConstraintLayout) rootView, button, group,
          imageView, textView, recyclerView, emptyGroup, fragmentContainer, contentLayout,
          iconImage, animationView);
    }
    // Reached only through a break, with id left on the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
