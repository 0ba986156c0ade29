/*
 * Gives typed access to the views of activity_login_selection under a LinearLayout root. These are
 * a back button, a title and two parallel option blocks, one for user data and one for guest data,
 * followed by a confirm button. Each block has icons, a last-used text and four count texts. Both
 * inflate overloads lead to bind, which looks up the twenty-two child views in field order and
 * calls the private constructor only when every one is found. The first missing ID becomes a
 * NullPointerException message, so no partly filled binding is ever returned.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;
import com.ps.common.components.button.PSButton;

public final class ActivityLoginSelectionBinding implements ViewBinding {
  /**
   * The LinearLayout root; it is not one of the twenty-two looked-up children and is reached
   * through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout optionsContainer;

  /**
   * User block: its container, two icons, a title text, a last-used text and four count texts.
   */
  @NonNull
  public final LinearLayout userOption;

  @NonNull
  public final ImageView mobileIcon;

  @NonNull
  public final ImageView userSelectIcon;

  @NonNull
  public final TextView userDataTitle;

  @NonNull
  public final TextView userLastUsed;

  @NonNull
  public final TextView userCredentialCount;

  @NonNull
  public final TextView userMovieCount;

  @NonNull
  public final TextView userSeriesCount;

  @NonNull
  public final TextView userOtherCount;

  /**
   * The guest block mirrors the user block except that it has no title text of its own.
   */
  @NonNull
  public final LinearLayout guestOption;

  @NonNull
  public final ImageView guestIcon;

  @NonNull
  public final ImageView guestSelectIcon;

  @NonNull
  public final TextView guestLastUsed;

  @NonNull
  public final TextView guestCredentialCount;

  @NonNull
  public final TextView guestMovieCount;

  @NonNull
  public final TextView guestSeriesCount;

  @NonNull
  public final TextView guestOtherCount;

  /**
   * Looked up last, so if several views are missing the message names an earlier one, not this.
   */
  @NonNull
  public final PSButton confirmButton;

  /**
   * The user block alone gives this constructor six TextViews in a row, so the argument order must
   * match bind's call; two swapped TextViews compile but bind the wrong views.
   */
  private ActivityLoginSelectionBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageButton backButton, @NonNull LinearLayout contentContainer, @NonNull TextView titleText, @NonNull LinearLayout optionsContainer, @NonNull LinearLayout userOption, @NonNull ImageView mobileIcon, @NonNull ImageView userSelectIcon, @NonNull TextView userDataTitle, @NonNull TextView userLastUsed, @NonNull TextView userCredentialCount, @NonNull TextView userMovieCount, @NonNull TextView userSeriesCount, @NonNull TextView userOtherCount, @NonNull LinearLayout guestOption, @NonNull ImageView guestIcon, @NonNull ImageView guestSelectIcon, @NonNull TextView guestLastUsed, @NonNull TextView guestCredentialCount, @NonNull TextView guestMovieCount, @NonNull TextView guestSeriesCount, @NonNull TextView guestOtherCount, @NonNull PSButton confirmButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentContainer = contentContainer;
    this.titleText = titleText;
    this.optionsContainer = optionsContainer;
    this.userOption = userOption;
    this.mobileIcon = mobileIcon;
    this.userSelectIcon = userSelectIcon;
    this.userDataTitle = userDataTitle;
    this.userLastUsed = userLastUsed;
    this.userCredentialCount = userCredentialCount;
    this.userMovieCount = userMovieCount;
    this.userSeriesCount = userSeriesCount;
    this.userOtherCount = userOtherCount;
    this.guestOption = guestOption;
    this.guestIcon = guestIcon;
    this.guestSelectIcon = guestSelectIcon;
    this.guestLastUsed = guestLastUsed;
    this.guestCredentialCount = guestCredentialCount;
    this.guestMovieCount = guestMovieCount;
    this.guestSeriesCount = guestSeriesCount;
    this.guestOtherCount = guestOtherCount;
    this.confirmButton = confirmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The single-argument form inflates without a parent and never attaches.
   */
  @NonNull
  public static ActivityLoginSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; parent only supplies layout params, and the explicit addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.activity_login_selection, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSelectionBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it on the view that was missing.
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches only the root's descendants and returns null when no child has
      // the ID. A view whose type differs from the variable's fails with ClassCastException at
      // this assignment.
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.optionsContainer;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      // From here the user block's views are looked up; each is required, even though bind does
      // not show, hide or select either option.
      id = R.id.userOption;
      LinearLayout userOption = ViewBindings.findChildViewById(rootView, id);
      if (userOption == null) {
        break missingId;
      }

      // mobileIcon is looked up as part of the user block, between userOption and userSelectIcon;
      // it is the only user-block field not prefixed with user.
      id = R.id.mobileIcon;
      ImageView mobileIcon = ViewBindings.findChildViewById(rootView, id);
      if (mobileIcon == null) {
        break missingId;
      }

      id = R.id.userSelectIcon;
      ImageView userSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (userSelectIcon == null) {
        break missingId;
      }

      id = R.id.userDataTitle;
      TextView userDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (userDataTitle == null) {
        break missingId;
      }

      id = R.id.userLastUsed;
      TextView userLastUsed = ViewBindings.findChildViewById(rootView, id);
      if (userLastUsed == null) {
        break missingId;
      }

      id = R.id.userCredentialCount;
      TextView userCredentialCount = ViewBindings.findChildViewById(rootView, id);
      if (userCredentialCount == null) {
        break missingId;
      }

      id = R.id.userMovieCount;
      TextView userMovieCount = ViewBindings.findChildViewById(rootView, id);
      if (userMovieCount == null) {
        break missingId;
      }

      id = R.id.userSeriesCount;
      TextView userSeriesCount = ViewBindings.findChildViewById(rootView, id);
      if (userSeriesCount == null) {
        break missingId;
      }

      id = R.id.userOtherCount;
      TextView userOtherCount = ViewBindings.findChildViewById(rootView, id);
      if (userOtherCount == null) {
        break missingId;
      }

      // The guest block is looked up in the same order as the user block, minus the title.
      id = R.id.guestOption;
      LinearLayout guestOption = ViewBindings.findChildViewById(rootView, id);
      if (guestOption == null) {
        break missingId;
      }

      id = R.id.guestIcon;
      ImageView guestIcon = ViewBindings.findChildViewById(rootView, id);
      if (guestIcon == null) {
        break missingId;
      }

      id = R.id.guestSelectIcon;
      ImageView guestSelectIcon = ViewBindings.findChildViewById(rootView, id);
      if (guestSelectIcon == null) {
        break missingId;
      }

      id = R.id.guestLastUsed;
      TextView guestLastUsed = ViewBindings.findChildViewById(rootView, id);
      if (guestLastUsed == null) {
        break missingId;
      }

      id = R.id.guestCredentialCount;
      TextView guestCredentialCount = ViewBindings.findChildViewById(rootView, id);
      if (guestCredentialCount == null) {
        break missingId;
      }

      id = R.id.guestMovieCount;
      TextView guestMovieCount = ViewBindings.findChildViewById(rootView, id);
      if (guestMovieCount == null) {
        break missingId;
      }

      id = R.id.guestSeriesCount;
      TextView guestSeriesCount = ViewBindings.findChildViewById(rootView, id);
      if (guestSeriesCount == null) {
        break missingId;
      }

      id = R.id.guestOtherCount;
      TextView guestOtherCount = ViewBindings.findChildViewById(rootView, id);
      if (guestOtherCount == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      PSButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // Built only after all twenty-two lookups succeed; the cast requires the layout root to be a
      // LinearLayout, else ClassCastException.
      return new ActivityLoginSelectionBinding((LinearLayout) rootView, backButton, contentContainer, titleText, optionsContainer, userOption, mobileIcon, userSelectIcon, userDataTitle, userLastUsed, userCredentialCount, userMovieCount, userSeriesCount, userOtherCount, guestOption, guestIcon, guestSelectIcon, guestLastUsed, guestCredentialCount, guestMovieCount, guestSeriesCount, guestOtherCount, confirmButton);
    }
    // getResourceName yields package:type/entry, e.g. a layout without guestOtherCount gives a
    // message ending in id/guestOtherCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
