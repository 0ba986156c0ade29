/*
 * Gives typed access to fourteen child views of one layout; a single inflate method creates the
 * layout with no parent and resolves them. The first eleven children go through the constructor.
 * editButton, exitEditButton and deleteButton are looked up afterwards and written into non-final
 * fields once the object exists. The first view that is absent, in lookup order, ends the search
 * and becomes a NullPointerException naming its resource. The layout and most view IDs are integer
 * literals; only the last three lookups use R constants.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.netease.briritec.R;
import com.netease.briritec.widget.LoadingView;
import com.ps.library.recyclerView.RefreshRecyclerView;

public final class ActivityAlbumListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backImage;

  @NonNull
  public final AppCompatImageView moreImage;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LoadingView loadingView;

  @NonNull
  public final RefreshRecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView emptyText;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * No constructor parameter sets this field or the two after it. Only inflate assigns them after
   * construction, so an instance made directly through the constructor holds null here until a
   * caller sets them.
   */
  @NonNull
  public AppCompatImageView editButton;

  @NonNull
  public AppCompatTextView exitEditButton;

  @NonNull
  public AppCompatTextView deleteButton;

  /**
   * Takes the root and eleven children in the same order inflate finds them; the three later
   * fields are left for inflate to fill.
   */
  public ActivityAlbumListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backImage, @NonNull AppCompatImageView moreImage,
      @NonNull AppBarLayout appBar, @NonNull AppCompatImageButton backButton,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull FragmentContainerView fragmentContainer, @NonNull LoadingView loadingView,
      @NonNull RefreshRecyclerView recyclerView, @NonNull AppCompatTextView emptyText,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.moreImage = moreImage;
    this.appBar = appBar;
    this.backButton = backButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.fragmentContainer = fragmentContainer;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlbumListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToRoot false, the root comes back detached and without
    // parent-built LayoutParams.
    View root = inflater.inflate(2131492894, null, false);
    // id tracks the lookup in progress, so after a break it identifies the missing view for the
    // error message.
    int id;
    // Each null result breaks out at once and skips the remaining lookups. For example, if
    // backImage and moreImage exist but appBar does not, appBar's resource name is reported and
    // nothing after it is searched.
    missingId: {
      id = 2131296356;
      AppCompatImageView backImage = ViewBindings.findChildViewById(root, id);
      if (backImage == null) {
        break missingId;
      }

      id = 2131296358;
      AppCompatImageView moreImage = ViewBindings.findChildViewById(root, id);
      if (moreImage == null) {
        break missingId;
      }

      id = 2131296385;
      AppBarLayout appBar = ViewBindings.findChildViewById(root, id);
      if (appBar == null) {
        break missingId;
      }

      id = 2131296406;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(root, id);
      if (backButton == null) {
        break missingId;
      }

      id = 2131296571;
      AppCompatTextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296573;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(root, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131296816;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(root, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = 2131296937;
      LoadingView loadingView = ViewBindings.findChildViewById(root, id);
      if (loadingView == null) {
        break missingId;
      }

      id = 2131297282;
      RefreshRecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131297507;
      AppCompatTextView emptyText = ViewBindings.findChildViewById(root, id);
      if (emptyText == null) {
        break missingId;
      }

      id = 2131297512;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(root, id);
      if (contentLayout == null) {
        break missingId;
      }

      // These three lookups are required like the others, so a layout lacking any of them fails
      // here even though the constructor never receives them.
      id = R.id.editButton;
      AppCompatImageView editButton = ViewBindings.findChildViewById(root, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.exitEditButton;
      AppCompatTextView exitEditButton = ViewBindings.findChildViewById(root, id);
      if (exitEditButton == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      AppCompatTextView deleteButton = ViewBindings.findChildViewById(root, id);
      if (deleteButton == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other type raises
      // ClassCastException.
      ActivityAlbumListBinding binding = new ActivityAlbumListBinding((ConstraintLayout) root, backImage, moreImage, appBar,
          backButton, titleText, subtitleText, fragmentContainer, loadingView, recyclerView,
          emptyText, contentLayout);
      // Assigned here because the constructor has no parameters for these views; they must be set
      // before the binding is returned.
      binding.editButton = editButton;
      binding.exitEditButton = exitEditButton;
      binding.deleteButton = deleteButton;
      return binding;
    }
    // Runs only after a break, with id still holding the failed lookup's value.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
