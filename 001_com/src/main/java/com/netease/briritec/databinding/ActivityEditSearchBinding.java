/*
 * Builds a binding for a search screen layout through one inflate method that uses no parent and
 * mostly literal IDs. It checks sixteen child views in a fixed order. Two are wrapped in nested
 * bindings (LayoutEditSearchConfirmBinding and LayoutSearchTipBinding), and three are required but
 * not kept. The constructor fills each primary field and a second alias field that points to the
 * same object as its counterpart. The search view is the only one resolved by R constant; inflate
 * assigns it to a non-final field after construction. The first absent view in order raises a
 * NullPointerException naming its resource.
 */
package com.netease.briritec.databinding;

import com.netease.briritec.R;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.divider.MaterialDivider;
import com.netease.briritec.widget.LoadingView;
import com.ps.common.components.typography.PSTextView;
import com.ps.library.recyclerView.RefreshRecyclerView;
import com.ps.library.textview.CustomTextView;

public final class ActivityEditSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageView clearImage;

  /**
   * Holds the binding produced from the included view, not the view; searchHistoryLayout refers to
   * this same object.
   */
  @NonNull
  public final LayoutEditSearchConfirmBinding confirmLayout;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final CustomTextView firstText;

  @NonNull
  public final CustomTextView secondText;

  @NonNull
  public final RefreshRecyclerView recyclerView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final PSTextView hintText;

  /**
   * A nested binding for another included layout, created in inflate from the view found by its
   * ID.
   */
  @NonNull
  public final LayoutSearchTipBinding tipLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  /** The same view as {@link #searchInput}, under the name the screen reads. */
  @NonNull
  public final EditText etSearch;

  /** The same view as {@link #clearImage}, under the name the screen reads. */
  @NonNull
  public final AppCompatImageView clear;

  /** The same view as {@link #firstText}, under the name the screen reads. */
  @NonNull
  public final CustomTextView firstTv;

  /** The same view as {@link #secondText}, under the name the screen reads. */
  @NonNull
  public final CustomTextView secondTv;

  /** The same view as {@link #backButton}, under the name the screen reads. */
  @NonNull
  public final AppCompatImageButton back;

  /** The same view as {@link #contentLayout}, under the name the screen reads. */
  @NonNull
  public final ConstraintLayout content;

  /** The same view as {@link #confirmLayout}, under the name the screen reads. */
  @NonNull
  public final LayoutEditSearchConfirmBinding searchHistoryLayout;

  /**
   * Not set by the constructor; only inflate assigns it after construction, so an instance built
   * directly holds null here until a caller sets it.
   */
  @NonNull
  public AppCompatTextView search;

  /**
   * Takes thirteen arguments in inflate's lookup order and sets both the primary fields and their
   * aliases from them.
   */
  public ActivityEditSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageView clearImage,
      @NonNull LayoutEditSearchConfirmBinding confirmLayout, @NonNull EditText searchInput,
      @NonNull CustomTextView firstText, @NonNull CustomTextView secondText,
      @NonNull RefreshRecyclerView recyclerView, @NonNull FrameLayout container,
      @NonNull LoadingView loadingView, @NonNull PSTextView hintText,
      @NonNull LayoutSearchTipBinding tipLayout, @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearImage = clearImage;
    this.confirmLayout = confirmLayout;
    this.searchInput = searchInput;
    this.firstText = firstText;
    this.secondText = secondText;
    this.recyclerView = recyclerView;
    this.container = container;
    this.loadingView = loadingView;
    this.hintText = hintText;
    this.tipLayout = tipLayout;
    this.contentLayout = contentLayout;
    // Each alias receives the same argument as its primary field, so the two names always refer to
    // one view or binding.
    this.etSearch = searchInput;
    this.clear = clearImage;
    this.firstTv = firstText;
    this.secondTv = secondText;
    this.back = backButton;
    this.content = contentLayout;
    this.searchHistoryLayout = confirmLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns a detached root.
    View root = inflater.inflate(2131492902, null, false);
    // id tracks the current lookup, so after a break it identifies the view that was missing.
    int id;
    // Stops at the first null. For example, if clearImage is absent, the included confirm layout
    // and every later view are never looked up.
    missingId: {
      id = 2131296406;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296492;
      AppCompatImageView clearImage = ViewBindings.findChildViewById(root, id);
      if (clearImage == null) {
        break missingId;
      }

      id = 2131296512;
      View confirmLayout = ViewBindings.findChildViewById(root, id);
      if (confirmLayout == null) {
        break missingId;
      }
      // Only the binding built from the included view is kept; the raw view is not stored.
      LayoutEditSearchConfirmBinding binding_confirmLayout = LayoutEditSearchConfirmBinding.bind(confirmLayout);

      // Required by the layout but not kept as a field.
      id = 2131296625;
      MaterialDivider divider = ViewBindings.findChildViewById(root, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131296711;
      EditText searchInput = ViewBindings.findChildViewById(root, id);
      if (searchInput == null) {
        break missingId;
      }

      id = 2131296734;
      CustomTextView firstText = ViewBindings.findChildViewById(root, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131296760;
      CustomTextView secondText = ViewBindings.findChildViewById(root, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131296922;
      RefreshRecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131296933;
      FrameLayout container = ViewBindings.findChildViewById(root, id);
      if (container == null) {
        break missingId;
      }

      id = 2131296937;
      LoadingView loadingView = ViewBindings.findChildViewById(root, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131297309;
      PSTextView hintText = ViewBindings.findChildViewById(root, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131297319;
      View tipLayout = ViewBindings.findChildViewById(root, id);
      if (tipLayout == null) {
        break missingId;
      }
      // Wrapped in the same way as the confirm layout, and stored in the binding as tipLayout.
      LayoutSearchTipBinding binding_tipLayout = LayoutSearchTipBinding.bind(tipLayout);

      // Required by the layout but not kept as a field.
      id = 2131297321;
      PSTextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      // Required by the layout but not kept as a field.
      id = 2131297507;
      TextView topText = ViewBindings.findChildViewById(root, id);
      if (topText == null) {
        break missingId;
      }

      id = 2131297522;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }

      // This lookup comes last and is just as required as the others, although the constructor
      // never takes it.
      id = R.id.search;
      AppCompatTextView search = ViewBindings.findChildViewById(root, id);
      if (search == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root.
      ActivityEditSearchBinding binding = new ActivityEditSearchBinding((ConstraintLayout) root, backButton, clearImage,
          binding_confirmLayout, searchInput, firstText, secondText, recyclerView, container,
          loadingView, hintText, binding_tipLayout, contentLayout);
      // Must be assigned before returning, because no constructor parameter covers this view.
      binding.search = search;
      return binding;
    }
    // Runs only after a break, with id holding the failed lookup.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
