/*
 * Inflates a search-results layout and holds typed references to its refreshable list, loading
 * view, search-tip sub-binding and result container. The three-argument inflate delegates to the
 * two-argument one, which inflates without attaching. It then looks up four children in a fixed
 * order through nested null checks, and the local id always holds the lookup being tried, so the
 * exception names the first view it could not find. The constructor also copies three references
 * into alias fields, so each pair of names reaches one view object.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.widget.LoadingView;
import com.ps.library.recyclerView.RefreshRecyclerView;

public final class FragmentGlobalSearchResultBinding implements ViewBinding {
    @NonNull
    public final LoadingView loadingView;

    @NonNull
    public final LayoutSearchTipBinding searchTip;

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout resultContainer;

    @NonNull
    public final RefreshRecyclerView searchResultList;

    /** The same view as {@link #searchResultList}, under the name the screen reads. */
    @NonNull
    public final RefreshRecyclerView rvResult;

    /** The same view as {@link #searchTip}, under the name the screen reads. */
    @NonNull
    public final LayoutSearchTipBinding emptyTips;

    /** The same view as {@link #resultContainer}, under the name the screen reads. */
    @NonNull
    public final FrameLayout loadingLayout;

    /**
     * Takes views already found under rootView and does no lookup itself. The last three
     * assignments make each alias point to the object passed for its partner, so passing the wrong
     * argument changes both names at once.
     */
    public FragmentGlobalSearchResultBinding(@NonNull ConstraintLayout rootView,
            @NonNull RefreshRecyclerView searchResultList, @NonNull LoadingView loadingView,
            @NonNull LayoutSearchTipBinding searchTip, @NonNull FrameLayout resultContainer) {
        this.rootView = rootView;
        this.searchResultList = searchResultList;
        this.loadingView = loadingView;
        this.searchTip = searchTip;
        this.resultContainer = resultContainer;
        this.rvResult = searchResultList;
        this.emptyTips = searchTip;
        this.loadingLayout = resultContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // Inflating with attachToParent false lets parent supply only layout params for the root;
        // adding the root to parent is left to the three-argument overload.
        View root = inflater.inflate(2131492964, parent, false);
        int id = 2131296922;
        // The lookup searches the root's children and their descendants, not the root itself. The
        // assignment casts to RefreshRecyclerView, so a view of another class under this id throws
        // ClassCastException here rather than the NullPointerException below.
        RefreshRecyclerView searchResultList = ViewBindings.findChildViewById(root, id);
        if (searchResultList != null) {
            id = 2131296937;
            LoadingView loadingView = ViewBindings.findChildViewById(root, id);
            if (loadingView != null) {
                id = 2131297319;
                // The tip is fetched as a plain View and wrapped by LayoutSearchTipBinding.bind
                // before resultContainer is looked up.
                View searchTip = ViewBindings.findChildViewById(root, id);
                if (searchTip != null) {
                    LayoutSearchTipBinding binding_searchTip = LayoutSearchTipBinding.bind(searchTip);
                    id = 2131297390;
                    FrameLayout resultContainer = ViewBindings.findChildViewById(root, id);
                    if (resultContainer != null) {
                        return new FragmentGlobalSearchResultBinding((ConstraintLayout) root, searchResultList,
                                loadingView, binding_searchTip, resultContainer);
                    }
                }
            }
        }
        // This throw is reached only when a lookup returned null, and id then holds the value of
        // the failed lookup. For example, if loadingView is absent, id was last set by the second
        // assignment, so the message names that resource and the later lookups never run.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }

  @NonNull
  public static FragmentGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null);
  }

  @NonNull
  public static FragmentGlobalSearchResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The binding is built before any attach, so a lookup failure throws while parent is still
    // untouched.
    FragmentGlobalSearchResultBinding binding = inflate(inflater, parent);
    // parent is dereferenced on this branch, so it must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(binding.getRoot());
    }
    return binding;
  }
}
