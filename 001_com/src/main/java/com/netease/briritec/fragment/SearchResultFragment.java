/*
 * Hosts the search results screen: a horizontal row of tabs above a container holding one child
 * fragment per result tab, Media and Other. The constructor builds both tab fragments.
 * onCreateView binds the layout and connects SearchViewModel's LiveData to the tab adapter and to
 * handlers for the view's lifetime. It then swaps in any tab fragments the child fragment manager
 * restored, adds the rest under their tab keys and starts on Media. selectTab shows one tab
 * fragment and hides the others, and Tab is a pair of Parcelable singletons compared by type.
 */
package com.netease.briritec.fragment;

import com.netease.briritec.adapter.SelectedTabUpdater;
import com.netease.briritec.adapter.TabAdapter;
import com.netease.briritec.adapter.TabListUpdater;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelLazy;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.briritec.R;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import androidx.viewbinding.ViewBindings;

import com.netease.briritec.core.BaseBindingFragment;
import com.netease.briritec.databinding.FragmentSearchResultBinding;
import com.netease.briritec.viewmodel.SearchViewModel;
import com.ps.framework.utils.ContextUtilsKt;

public final class SearchResultFragment extends BaseBindingFragment {
    public int selectedPosition;
    public FragmentSearchResultBinding binding;
    /**
     * Resolved on the first getValue from the activity's store, factory and extras, so this
     * fragment gets the activity-scoped SearchViewModel rather than one of its own.
     */
    public final ViewModelLazy<SearchViewModel> viewModelLazy;
    /**
     * One tab fragment per Tab; the keys rely on Tab's type-based equals and hashCode, so a put
     * with any Media instance replaces the Media entry instead of adding a second one.
     */
    public final HashMap<Tab, SearchResultTabFragment> fragments;

    public SearchResultFragment() {
        viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(SearchViewModel.class),
                new SearchResultFragment$ViewModelStoreProvider(this),
                new SearchResultFragment$ActivityProvider(this),
                new SearchResultFragment$CreationExtrasProvider(this));

        // Each tab fragment carries its Tab under "arg_type" in its arguments; because Tab is
        // Parcelable, the arguments Bundle can hold it when fragment state is saved.
        Tab mediaTab = Tab.Media.INSTANCE;
        SearchResultTabFragment mediaFragment = new SearchResultTabFragment();
        Bundle mediaArgs = new Bundle();
        mediaArgs.putParcelable("arg_type", mediaTab);
        mediaFragment.setArguments(mediaArgs);

        Tab otherTab = Tab.Other.INSTANCE;
        SearchResultTabFragment otherFragment = new SearchResultTabFragment();
        Bundle otherArgs = new Bundle();
        otherArgs.putParcelable("arg_type", otherTab);
        otherFragment.setArguments(otherArgs);

        fragments = MapsKt.hashMapOf(
                new Pair<>(mediaTab, mediaFragment),
                new Pair<>(otherTab, otherFragment));
    }

    /**
     * Nothing is created until the first call, and the providers call requireActivity, so calling
     * this before the fragment is attached throws.
     */
    public final SearchViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    /**
     * Uses one transaction per map entry. The entry matching tab is shown and its view, if already
     * created, made VISIBLE, while every other entry is hidden and set GONE. With scrollToTop,
     * every tab fragment gets refresh(null), not just the selected one.
     */
    public final void selectTab(Tab tab, boolean scrollToTop) {
        for (Map.Entry<Tab, SearchResultTabFragment> entry : fragments.entrySet()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (Intrinsics.areEqual(tab, entry.getKey())) {
                transaction.show(entry.getValue());
                // getView is null until the child fragment has created its view; in that case only
                // the transaction's show or hide takes effect.
                if (entry.getValue().getView() != null) {
                    entry.getValue().getView().setVisibility(View.VISIBLE);
                }
                if (scrollToTop) {
                    entry.getValue().refresh(null);
                }
            } else {
                transaction.hide(entry.getValue());
                if (entry.getValue().getView() != null) {
                    entry.getValue().getView().setVisibility(View.GONE);
                }
                if (scrollToTop) {
                    entry.getValue().refresh(null);
                }
            }
            transaction.commit();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because the fragment machinery attaches the returned root to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_search_result, null, false);
        // missingId is advanced just before each lookup, so it always names the view being
        // checked; if, say, result_title is absent, the chain stops there and the exception below
        // names result_title.
        int missingId = R.id.back_indicator;
        ImageView backIndicator = (ImageView) ViewBindings.findChildViewById(view, R.id.back_indicator);
        if (backIndicator != null) {
            missingId = R.id.fragment_container;
            FragmentContainerView fragmentContainer =
                    (FragmentContainerView) ViewBindings.findChildViewById(view, R.id.fragment_container);
            if (fragmentContainer != null) {
                missingId = R.id.result_title;
                TextView resultTitle = (TextView) ViewBindings.findChildViewById(view, R.id.result_title);
                if (resultTitle != null) {
                    missingId = R.id.tabs;
                    HorizontalGridView tabs = (HorizontalGridView) ViewBindings.findChildViewById(view, R.id.tabs);
                    if (tabs != null) {
                        binding = new FragmentSearchResultBinding((ConstraintLayout) view,
                                backIndicator, fragmentContainer, resultTitle, tabs);
                        RecyclerView tabsView = (HorizontalGridView) binding.tabs;

                        LifecycleOwner viewLifecycleOwner = getViewLifecycleOwner();
                        SearchViewModel viewModel = getViewModel();
                        // A single adapter serves the tab row, and the view model's tab list and
                        // selected tab reach it through observers bound to the view lifecycle;
                        // they are dropped when this view is destroyed and registered again on the
                        // next onCreateView.
                        TabAdapter adapter = new TabAdapter(new TabAdapter.TabPresenter(viewModel));
                        viewModel.tabs.observe(viewLifecycleOwner,
                                new SearchResultFragment$LiveDataObserver(new TabListUpdater(adapter)));
                        viewModel.selectedTab.observe(viewLifecycleOwner,
                                new SearchResultFragment$LiveDataObserver(new SelectedTabUpdater(adapter)));
                        tabsView.setAdapter(new ItemBridgeAdapter(adapter));
                        ((HorizontalGridView) binding.tabs).addOnChildViewHolderSelectedListener(new TabSelectionListener(this));

                        // Reuse tab fragments that the fragment manager has restored
                        Fragment mediaTabFragment =
                                getChildFragmentManager().findFragmentByTag(Tab.Media.INSTANCE.key);
                        Fragment otherTabFragment =
                                getChildFragmentManager().findFragmentByTag(Tab.Other.INSTANCE.key);
                        // Restored instances replace the constructor's fresh fragments in the map,
                        // so selectTab acts on the fragments actually attached and the fresh ones
                        // are never added.
                        if (mediaTabFragment != null) {
                            fragments.put(Tab.Media.INSTANCE, (SearchResultTabFragment) mediaTabFragment);
                        }
                        if (otherTabFragment != null) {
                            fragments.put(Tab.Other.INSTANCE, (SearchResultTabFragment) otherTabFragment);
                        }

                        // Only tabs with no restored fragment are added, tagged with their key, so
                        // a later onCreateView finds them by tag instead of adding duplicates to
                        // the container.
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        if (mediaTabFragment == null) {
                            int containerId = ((FragmentContainerView) binding.fragmentContainer).getId();
                            Fragment fragment = fragments.get(Tab.Media.INSTANCE);
                            if (fragment == null) {
                                fragment = new SearchResultTabFragment();
                                Bundle args = new Bundle();
                                args.putParcelable("arg_type", Tab.Media.INSTANCE);
                                fragment.setArguments(args);
                            }
                            transaction.add(containerId, fragment, Tab.Media.INSTANCE.key);
                        }
                        if (otherTabFragment == null) {
                            int containerId = ((FragmentContainerView) binding.fragmentContainer).getId();
                            Fragment fragment = fragments.get(Tab.Other.INSTANCE);
                            if (fragment == null) {
                                fragment = new SearchResultTabFragment();
                                Bundle args = new Bundle();
                                args.putParcelable("arg_type", Tab.Other.INSTANCE);
                                fragment.setArguments(args);
                            }
                            transaction.add(containerId, fragment, Tab.Other.INSTANCE.key);
                        }
                        // Each newly created view starts with Media shown and Other hidden, and
                        // without a refresh.
                        selectTab(Tab.Media.INSTANCE, false);
                        transaction.commit();

                        // Keyword, selected tab and load state changes each go to a handler that
                        // holds this fragment; selectedTab thus has two observers, one feeding the
                        // adapter and one for this fragment.
                        getViewModel().keyword.observe(getViewLifecycleOwner(),
                                new SearchResultFragment$LiveDataObserver(new KeywordChangedHandler(this)));
                        getViewModel().selectedTab.observe(getViewLifecycleOwner(),
                                new SearchResultFragment$LiveDataObserver(new SelectedTabChangedHandler(this)));
                        getViewModel().loadState.observe(getViewLifecycleOwner(),
                                new SearchResultFragment$LiveDataObserver(new LoadStateChangedHandler(this)));

                        // Every binding variant has the same root view
                        ConstraintLayout root;
                        switch (binding.variant) {
                            case 0:
                                root = (ConstraintLayout) binding.root;
                                break;
                            default:
                                root = (ConstraintLayout) binding.root;
                                break;
                        }
                        return root;
                    }
                }
            }
        }
        // Reached only when one of the four required views is absent from the inflated layout; the
        // message carries the missing view's resource name.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    /**
     * Identifies a result tab: label is display text read from app string resources when each
     * singleton is created, and key serves as the child fragment tag.
     */
    public static abstract class Tab implements Parcelable {
        public final String label, key;

        public Tab(String label, String key) {
            this.label = label;
            this.key = key;
        }

        public static final class Media extends Tab {
            /**
             * The constructor is public, so other Media instances can exist; equals and hashCode
             * treat them all as this one.
             */
            public static final Media INSTANCE = new Media();

            public Media() {
                super(ContextUtilsKt.getAppString(R.string.media_library), "media");
            }

            /**
             * Only a marker int is parcelled, so reading it back and returning INSTANCE makes
             * every unparcelled Media the singleton, with label and key taken from the live
             * instance.
             */
            public static final Parcelable.Creator<Media> CREATOR = new Parcelable.Creator<Media>() {
                @Override
                public Media createFromParcel(Parcel source) {
                    source.readInt();
                    return INSTANCE;
                }

                @Override
                public Media[] newArray(int size) {
                    return new Media[size];
                }
            };

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                // Any Media equals any other Media, which matches the constant hashCode and keeps
                // HashMap lookups working with a non-singleton instance.
                if (!(o instanceof Media)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return 391803877;
            }

            @Override
            public String toString() {
                return "Media";
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes one marker int; createFromParcel must read exactly one int to keep the
                // Parcel in step.
                dest.writeInt(1);
            }
        }

        /**
         * Mirrors Media in parcelling, equality and hashing; only label, key, hash constant and
         * toString differ.
         */
        public static final class Other extends Tab {
            public static final Other INSTANCE = new Other();

            public Other() {
                super(ContextUtilsKt.getAppString(R.string.other), "other");
            }

            public static final Parcelable.Creator<Other> CREATOR = new Parcelable.Creator<Other>() {
                @Override
                public Other createFromParcel(Parcel source) {
                    source.readInt();
                    return INSTANCE;
                }

                @Override
                public Other[] newArray(int size) {
                    return new Other[size];
                }
            };

            @Override
            public boolean equals(Object o) {
                if (this == o) {
                    return true;
                }
                // Media and Other never compare equal, since neither is an instance of the other.
                if (!(o instanceof Other)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return 394101521;
            }

            @Override
            public String toString() {
                return "Other";
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Paired with the single readInt in CREATOR; writing more without reading it back
                // would misalign whatever follows in the Parcel.
                dest.writeInt(1);
            }
        }
    }
}
