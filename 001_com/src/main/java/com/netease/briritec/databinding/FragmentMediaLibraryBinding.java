/*
 * Inflates the fragment_media_library layout and holds typed references to its toolbar with back,
 * search and filter icons, the content and empty containers, a fragment container, the refreshable
 * media list, a loading view, and a sync view with its animation. inflate creates the root,
 * optionally attaches it, and passes it to bind. bind checks eleven children in constructor
 * parameter order inside a labelled block and throws on the first absent one, naming it by
 * resource name. The binding only holds references; showing or hiding containers and driving the
 * sync widgets is left to its users.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;
import com.netease.briritec.R;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.briritec.widget.LoadingView;
import com.netease.briritec.widget.MediaSyncView;
import com.ps.library.recyclerView.RefreshRecyclerView;

public final class FragmentMediaLibraryBinding implements ViewBinding {
    @NonNull
    public final RefreshRecyclerView mediaList;

    /**
     * A FragmentContainerView is a FrameLayout meant to host fragments, which a FragmentManager
     * places into it by this view's id.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final AppCompatImageView backIcon;

    @NonNull
    public final AppCompatImageView filterIcon;

    /**
     * Both this and emptyContainer are FrameLayouts, so the compiler cannot catch the two being
     * swapped in the constructor call.
     */
    @NonNull
    public final FrameLayout contentContainer;

    @NonNull
    public final LoadingView loadingView;

    /**
     * This is the AppCompat Toolbar, not android.widget.Toolbar. The lookup's cast uses this
     * class, so the layout must declare the AppCompat one or bind throws ClassCastException.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * An app-level sync widget; it is checked separately from syncAnimation, and both must be
     * present for bind to succeed.
     */
    @NonNull
    public final MediaSyncView syncView;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView searchIcon;

    @NonNull
    public final FrameLayout emptyContainer;

    @NonNull
    public final LottieAnimationView syncAnimation;

    /**
     * Neighbouring parameters share types: two FrameLayouts (content, empty) and three
     * AppCompatImageViews (back, search, filter). Their order must match the argument list in
     * bind, since swapped views still compile.
     */
    public FragmentMediaLibraryBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout contentContainer,
            @NonNull LoadingView loadingView, @NonNull FragmentContainerView fragmentContainer,
            @NonNull FrameLayout emptyContainer, @NonNull MediaSyncView syncView,
            @NonNull LottieAnimationView syncAnimation, @NonNull RefreshRecyclerView mediaList,
            @NonNull Toolbar toolbar, @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView searchIcon,
            @NonNull AppCompatImageView filterIcon) {
        this.rootView = rootView;
        this.contentContainer = contentContainer;
        this.loadingView = loadingView;
        this.fragmentContainer = fragmentContainer;
        this.emptyContainer = emptyContainer;
        this.syncView = syncView;
        this.syncAnimation = syncAnimation;
        this.mediaList = mediaList;
        this.toolbar = toolbar;
        this.backIcon = backIcon;
        this.searchIcon = searchIcon;
        this.filterIcon = filterIcon;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

  @NonNull
  public static FragmentMediaLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with a null parent means the root is never attached and gets no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_media_library, parent, false);
    // parent must be non-null when attachToParent is true. The root joins parent before bind
    // checks anything, so a failed check leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaLibraryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order, and the first null breaks out of the block. For example, if
    // syncView is absent, the fifth check fails with id holding R.id.syncView, and the remaining
    // six lookups never run.
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }
      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }
      id = R.id.emptyContainer;
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }
      id = R.id.syncView;
      MediaSyncView syncView = ViewBindings.findChildViewById(rootView, id);
      if (syncView == null) {
        break missingId;
      }
      id = R.id.syncAnimation;
      LottieAnimationView syncAnimation = ViewBindings.findChildViewById(rootView, id);
      if (syncAnimation == null) {
        break missingId;
      }
      id = R.id.mediaList;
      RefreshRecyclerView mediaList = ViewBindings.findChildViewById(rootView, id);
      if (mediaList == null) {
        break missingId;
      }
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.backIcon;
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }
      id = R.id.searchIcon;
      AppCompatImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }
      id = R.id.filterIcon;
      AppCompatImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }
      // The cast requires the layout's root element to be a ConstraintLayout, or it throws
      // ClassCastException once all eleven children were found.
      return new FragmentMediaLibraryBinding((ConstraintLayout) rootView, contentContainer, loadingView, fragmentContainer, emptyContainer, syncView, syncAnimation, mediaList, toolbar, backIcon, searchIcon, filterIcon);
    }
    // Only the failure path reaches this line; getResourceName expands the failed id into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
