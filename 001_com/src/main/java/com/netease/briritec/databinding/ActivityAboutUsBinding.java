/*
 * Holds a typed reference to each view that R.layout.activity_about_us must contain, built from an
 * inflated view tree. Both inflate overloads end in bind. bind looks up twelve child views by ID
 * in a fixed order and stops at the first one that is absent, throwing with that ID's resource
 * name. When all twelve are found, bind passes them with the root to the constructor. Every field
 * is final and set once, so a binding keeps pointing at the tree it was built from.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView descriptionText;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final TextView copyrightText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView emailText;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ConstraintLayout versionLayout;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final AppCompatTextView websiteText;

  /**
   * Stores each argument as given and does no lookup or null check of its own. bind is the path
   * that guarantees every argument was actually found under the root.
   */
  public ActivityAboutUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView descriptionText, @NonNull AppCompatImageButton backButton,
      @NonNull TextView copyrightText, @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatTextView emailText, @NonNull ImageView logoImage,
      @NonNull ScrollView contentScroll, @NonNull ConstraintLayout footerLayout,
      @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout versionLayout,
      @NonNull TextView versionText, @NonNull AppCompatTextView websiteText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.backButton = backButton;
    this.copyrightText = copyrightText;
    this.contentLayout = contentLayout;
    this.emailText = emailText;
    this.logoImage = logoImage;
    this.contentScroll = contentScroll;
    this.footerLayout = footerLayout;
    this.titleText = titleText;
    this.versionLayout = versionLayout;
    this.versionText = versionText;
    this.websiteText = websiteText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the caller receives a detached root and must attach it somewhere
   * itself.
   */
  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching because inflate with attachToRoot true returns the
    // parent instead of the new root, which bind could not use. The parent is still used to build
    // the root's LayoutParams. Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_about_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutUsBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after a break it still names the view that was
    // missing.
    int id;
    // A break leaves the labeled block at the first absent view, and the later lookups never run.
    // For example, if descriptionText is found but backButton is not, the error names backButton's
    // resource.
    missingId: {
      id = R.id.descriptionText;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) break missingId;
      id = R.id.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) break missingId;
      id = R.id.copyrightText;
      TextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) break missingId;
      id = R.id.contentLayout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) break missingId;
      id = R.id.emailText;
      AppCompatTextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) break missingId;
      id = R.id.logoImage;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) break missingId;
      id = R.id.contentScroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) break missingId;
      id = R.id.footerLayout;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) break missingId;
      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) break missingId;
      id = R.id.versionLayout;
      ConstraintLayout versionLayout = ViewBindings.findChildViewById(rootView, id);
      if (versionLayout == null) break missingId;
      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) break missingId;
      id = R.id.websiteText;
      AppCompatTextView websiteText = ViewBindings.findChildViewById(rootView, id);
      if (websiteText == null) break missingId;
      // The cast requires a ConstraintLayout root; any other root type raises ClassCastException
      // instead of the missing-view error.
      return new ActivityAboutUsBinding((ConstraintLayout) rootView, descriptionText, backButton, copyrightText, contentLayout, emailText, logoImage, contentScroll, footerLayout, titleText, versionLayout, versionText, websiteText);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
