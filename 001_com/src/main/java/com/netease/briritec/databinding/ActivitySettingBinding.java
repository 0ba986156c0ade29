/*
 * Binds the settings screen's layout. inflate builds R.layout.activity_setting, and bind finds
 * eight required descendants in order, mostly ConstraintLayout sections plus a back button and a
 * ShapeableLinearLayout. It passes them with the root to the constructor, which only stores them.
 * A missing descendant makes bind throw a NullPointerException naming it; getRoot returns the
 * bound root.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ps.library.shapeable.ShapeableLinearLayout;

public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Sections are exposed only as their containers; views inside them are not bound here, so code
   * that needs them must search within these layouts.
   */
  @NonNull
  public final ConstraintLayout accountLayout;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final ConstraintLayout generalLayout;

  @NonNull
  public final ShapeableLinearLayout shapeableSection;

  @NonNull
  public final ConstraintLayout displayLayout;

  @NonNull
  public final ConstraintLayout playbackLayout;

  @NonNull
  public final ConstraintLayout networkLayout;

  @NonNull
  public final ConstraintLayout aboutLayout;

  /**
   * Argument order follows the lookup order in bind. Seven parameters, the root included, share
   * the ConstraintLayout type, so a swapped argument would compile and land in the wrong field.
   */
  public ActivitySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout accountLayout, @NonNull AppCompatImageButton backButton,
      @NonNull ConstraintLayout generalLayout,
      @NonNull ShapeableLinearLayout shapeableSection,
      @NonNull ConstraintLayout displayLayout,
      @NonNull ConstraintLayout playbackLayout,
      @NonNull ConstraintLayout networkLayout,
      @NonNull ConstraintLayout aboutLayout) {
    this.rootLayout = rootView;
    this.accountLayout = accountLayout;
    this.backButton = backButton;
    this.generalLayout = generalLayout;
    this.shapeableSection = shapeableSection;
    this.displayLayout = displayLayout;
    this.playbackLayout = playbackLayout;
    this.networkLayout = networkLayout;
    this.aboutLayout = aboutLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater uses parent, if any, only to build layout params
    // and returns the layout's root for bind.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    if (attachToParent) {
      // Attached after inflation, so the root becomes parent's last child; if bind then throws,
      // the root stays attached.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id naming that view and goes straight to
    // the throw.
    missingId: {
      id = R.id.accountLayout;
      // findChildViewById skips the root itself and returns null for a non-ViewGroup root, so such
      // a root fails here, naming accountLayout.
      ConstraintLayout accountLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountLayout == null) break missingId;
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.generalLayout;
      ConstraintLayout generalLayout = ViewBindings.findChildViewById(rootView, id);
      if (generalLayout == null) break missingId;
      id = R.id.shapeableSection;
      ShapeableLinearLayout shapeableSection = ViewBindings.findChildViewById(rootView, id);
      if (shapeableSection == null) break missingId;
      id = R.id.displayLayout;
      ConstraintLayout displayLayout = ViewBindings.findChildViewById(rootView, id);
      if (displayLayout == null) break missingId;
      id = R.id.playbackLayout;
      ConstraintLayout playbackLayout = ViewBindings.findChildViewById(rootView, id);
      if (playbackLayout == null) break missingId;
      id = R.id.networkLayout;
      ConstraintLayout networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) break missingId;
      id = R.id.aboutLayout;
      ConstraintLayout aboutLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutLayout == null) break missingId;
      // The root cast requires a ConstraintLayout and throws ClassCastException otherwise.
      return new ActivitySettingBinding((ConstraintLayout) rootView, accountLayout, backButton, generalLayout, shapeableSection, displayLayout, playbackLayout, networkLayout, aboutLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
