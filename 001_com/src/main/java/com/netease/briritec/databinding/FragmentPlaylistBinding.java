/*
 * Inflates a playlist layout and binds dimView, a circular loading indicator, a ViewPager2, a
 * TabLayout, an empty-state text and bottomDivider. The three-argument inflate first builds the
 * binding through the two-argument one, then attaches. The two-argument inflate uses literal ids
 * and nested null checks, and keeps the id being tried in id so the exception names the first
 * absent view. The pager and tabs are bound separately; nothing here links them.
 */
package com.netease.briritec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.tabs.TabLayout;

public final class FragmentPlaylistBinding implements ViewBinding {
    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final CircularProgressIndicator loadingIndicator;

    /**
     * Typed only as View, so any view class can fill it; the same holds for bottomDivider.
     */
    @NonNull
    public final View dimView;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final TextView emptyText;

    /**
     * The pager and tabLayout are held side by side; attaching tabs to pages is left to callers.
     */
    @NonNull
    public final ViewPager2 viewPager;

    /**
     * Named rootLayout rather than rootView; getRoot returns this same public object.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * dimView and bottomDivider are both plain Views at opposite ends of the list, so swapping
     * them still compiles. The argument order matches the lookup order in inflate.
     */
    public FragmentPlaylistBinding(@NonNull ConstraintLayout rootLayout, @NonNull View dimView,
            @NonNull CircularProgressIndicator loadingIndicator, @NonNull ViewPager2 viewPager,
            @NonNull TabLayout tabLayout, @NonNull TextView emptyText, @NonNull View bottomDivider) {
        this.rootLayout = rootLayout;
        this.dimView = dimView;
        this.loadingIndicator = loadingIndicator;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.emptyText = emptyText;
        this.bottomDivider = bottomDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Building the binding before attaching means a lookup failure throws with parent
        // untouched. parent must be non-null when attachToParent is true.
        FragmentPlaylistBinding binding = inflate(inflater, parent);
        if (attachToParent) {
            parent.addView(binding.getRoot());
        }
        return binding;
    }

    @NonNull
    public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent) {
        // Inflating with attachToParent false lets parent only supply layout params for the root.
        View root = inflater.inflate(2131492977, parent, false);
        int id = 2131296625;
        View dimView = ViewBindings.findChildViewById(root, id);
        if (dimView != null) {
            id = 2131296931;
            CircularProgressIndicator loadingIndicator = ViewBindings.findChildViewById(root, id);
            if (loadingIndicator != null) {
                id = 2131297140;
                ViewPager2 viewPager = ViewBindings.findChildViewById(root, id);
                if (viewPager != null) {
                    id = 2131297463;
                    TabLayout tabLayout = ViewBindings.findChildViewById(root, id);
                    if (tabLayout != null) {
                        id = 2131297507;
                        TextView emptyText = ViewBindings.findChildViewById(root, id);
                        if (emptyText != null) {
                            id = 2131297581;
                            View bottomDivider = ViewBindings.findChildViewById(root, id);
                            if (bottomDivider != null) {
                                return new FragmentPlaylistBinding((ConstraintLayout) root, dimView, loadingIndicator,
                                        viewPager, tabLayout, emptyText, bottomDivider);
                            }
                        }
                    }
                }
            }
        }

        // Reached when any nested check fails, with id holding the failed lookup. For example, if
        // tabLayout is absent, id was last set by the fourth assignment, so the message names that
        // resource and emptyText and bottomDivider are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
