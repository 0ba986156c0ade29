/*
 * Holds typed references to the children of one inflated layout, found partly by numeric resource
 * IDs and partly by R.id constants, so activity code can reach each view without its own lookups.
 * The static inflate method inflates the layout with no parent, finds every required child in a
 * fixed order, and throws NullPointerException if any is absent. Seventeen views pass through the
 * constructor into final fields. Five more are assigned to non-final fields on the new object just
 * before it is returned, and five further containers are only checked for presence.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.netease.briritec.widget.FocusUnawareScrollView;
import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;

/**
 * No member repeats a lookup after inflate returns, so a child later removed from or swapped into
 * the hierarchy is not reflected in these fields.
 */
public final class ActivityVideoDetailBinding implements ViewBinding {
  /**
   * inflate casts the inflated root to ConstraintLayout, so the layout's top element must be that
   * class; getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final AppCompatImageView shareImage;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final View overlay;

  @NonNull
  public final PSTextView castText;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final PSTextView descriptionText;

  @NonNull
  public final PSTextView detailText;

  @NonNull
  public final FragmentContainerView castFragmentContainer;

  @NonNull
  public final FragmentContainerView contentFragmentContainer;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final View maskView;

  @NonNull
  public final FocusUnawareScrollView scrollView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout headerLayout;

  /**
   * This field and the four after it are not final, and the constructor never sets them. inflate
   * assigns them on the new object, so a binding made through the constructor alone holds null in
   * all five until a caller assigns them.
   */
  @NonNull
  public ConstraintLayout bottomBar;

  @NonNull
  public TextView nameText;

  @NonNull
  public AppCompatImageView favoriteButton;

  @NonNull
  public LinearLayout fragmentContainer;

  @NonNull
  public LinearLayout secondFragmentContainer;

  /**
   * Stores each argument as given, with no lookup or null check of its own; the presence guarantee
   * comes from inflate, which calls this only after every required child was found.
   */
  public ActivityVideoDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backImage, @NonNull AppCompatImageView shareImage,
      @NonNull AppCompatImageButton backButton, @NonNull View overlay,
      @NonNull PSTextView castText, @NonNull LinearLayout infoLayout,
      @NonNull PSTextView descriptionText, @NonNull PSTextView detailText,
      @NonNull FragmentContainerView castFragmentContainer,
      @NonNull FragmentContainerView contentFragmentContainer, @NonNull LoadingView loadingView,
      @NonNull View maskView, @NonNull FocusUnawareScrollView scrollView,
      @NonNull FrameLayout contentFrame, @NonNull TextView titleText,
      @NonNull ConstraintLayout headerLayout) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.shareImage = shareImage;
    this.backButton = backButton;
    this.overlay = overlay;
    this.castText = castText;
    this.infoLayout = infoLayout;
    this.descriptionText = descriptionText;
    this.detailText = detailText;
    this.castFragmentContainer = castFragmentContainer;
    this.contentFragmentContainer = contentFragmentContainer;
    this.loadingView = loadingView;
    this.maskView = maskView;
    this.scrollView = scrollView;
    this.contentFrame = contentFrame;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation and lookup happen in one step, so the checks only ever run on a root this method
   * inflated itself; the returned root is detached, and the caller places getRoot into a window or
   * parent.
   */
  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With null as the root argument, the root element's layout_ attributes produce no
    // LayoutParams, and the view stays unattached.
    View rootView = inflater.inflate(2131492931, null, false);
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // id lives outside this labeled block so the value set before a failed lookup survives break
    // missingId and reaches the message below; success leaves the block only through the return
    // inside it.
    missingId: {
      // Each step writes id before searching, so at a break id holds exactly the failing ID;
      // findChildViewById returns null when nothing under rootView carries it.
      id = 2131296349;
      // The generic result is cast to the declared type at this assignment, so a view with this ID
      // but another class throws ClassCastException rather than counting as absent.
      AppCompatImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      id = 2131296356;
      AppCompatImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = 2131296406;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296432;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = 2131296719;
      PSTextView castText = ViewBindings.findChildViewById(rootView, id);
      if (castText == null) {
        break missingId;
      }

      id = 2131296733;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = 2131296734;
      PSTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = 2131296735;
      PSTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      // Required containers that are checked but not kept as fields.
      id = 2131296771;
      // The explicit cast is applied to the found view before the null comparison, so a present
      // view of another class throws ClassCastException, while null passes through the cast and
      // breaks out.
      if ((FragmentContainerView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296772;
      if ((FragmentContainerView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296774;
      FragmentContainerView castFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (castFragmentContainer == null) {
        break missingId;
      }

      id = 2131296775;
      FragmentContainerView contentFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentFragmentContainer == null) {
        break missingId;
      }

      id = 2131296776;
      if ((FragmentContainerView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296777;
      if ((FragmentContainerView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296778;
      if ((FragmentContainerView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = 2131296937;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131296957;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = 2131297301;
      FocusUnawareScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131297390;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = 2131297507;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297512;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // From here the IDs come from R.id; these lookups run after all constructor arguments were
      // found, yet an absence still throws before any binding object exists.
      id = R.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.favoriteButton;
      AppCompatImageView favoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      LinearLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.secondFragmentContainer;
      LinearLayout secondFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondFragmentContainer == null) {
        break missingId;
      }

      // rootView is cast only now, after every child was found, so a root of the wrong class shows
      // up as ClassCastException here and not as a missing-view message.
      ActivityVideoDetailBinding binding = new ActivityVideoDetailBinding((ConstraintLayout) rootView, backImage, shareImage,
          backButton, overlay, castText, infoLayout, descriptionText, detailText,
          castFragmentContainer, contentFragmentContainer, loadingView, maskView, scrollView,
          contentFrame, titleText, headerLayout);
      // These assignments follow construction because the constructor takes no such parameters;
      // all five run before return, so callers of inflate never see them null.
      binding.bottomBar = bottomBar;
      binding.nameText = nameText;
      binding.favoriteButton = favoriteButton;
      binding.fragmentContainer = fragmentContainer;
      binding.secondFragmentContainer = secondFragmentContainer;
      return binding;
    }
    // Reached only through break missingId. getResourceName yields the package:type/entry form, so
    // an absent bottomBar gives a message ending in id/bottomBar; it throws
    // Resources.NotFoundException instead if id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
