/*
 * Builds a search screen with one tab for each Emby source, plus fixed Media and Other tabs, each
 * backed by its own search fragment in a single container. onCreate binds the layout by hand and
 * collects and sorts the Emby sources. It fills the tabs list and the tab row adapter in that same
 * order, then reuses fragments restored by tag or adds new ones. switchFragmentByTab shows the
 * fragment mapped to the chosen tab, hides every other one, and can refresh them all. The nested
 * Tab types are Parcelable so a tab can travel in fragment arguments, with Media and Other coming
 * back as their shared singletons.
 */
package com.netease.briritec.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.netease.briritec.R;
import com.netease.filmlytv.core.FilmlyActivity;
import com.netease.briritec.model.Location;
import com.netease.briritec.source.BaseEmbySource;
import com.netease.briritec.source.SourceKt;
import com.netease.briritec.source.SourceManager;

import com.netease.briritec.adapter.TabAdapter;

import com.netease.briritec.databinding.ActivitySearchBinding;

import com.netease.briritec.logger.EventLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import com.netease.briritec.log.Ln;

import com.netease.briritec.fragment.BaseSearchFragment;
import com.netease.briritec.fragment.EmbySearchFragment;
import com.netease.briritec.fragment.LibrarySearchFragment;

import com.netease.briritec.logger.EventLogger;

import com.ps.framework.utils.ContextUtilsKt;

import com.netease.briritec.viewmodel.SearchViewModel;

public final class SearchActivity extends FilmlyActivity {
    /**
     * Assigned in onCreate only after every required child view has been found, so it stays null
     * until then.
     */
    public ActivitySearchBinding binding;
    /**
     * The lambdas passed to ViewModelLazy defer reading the view model store, the factory and the
     * creation extras until getViewModel first calls getValue.
     */
    public final ViewModelLazy viewModel;
    /**
     * Becomes true only if at least one BaseEmbySource was found in onCreate. It decides which
     * hint string and which highlight ranges the search box gets.
     */
    public boolean hasEmbySources;
    public long lastActionTime;

    /**
     * Starts at -1, which lies outside the range of valid tab indexes (0 and up).
     */
    public int selectedTabIndex;
    /**
     * Holds the tabs in display order: the sorted Emby tabs, then Media, then Other. Index i here
     * lines up with position i in the tab row adapter built in onCreate.
     */
    public final ArrayList tabs;
    /**
     * Maps each tab to its fragment, and switchFragmentByTab walks it to show one fragment and
     * hide the rest. Keys follow Tab.equals, so every Media instance shares one key, every Other
     * instance shares one key, and each Emby tab is keyed by its source.
     */
    public final HashMap<Tab, BaseSearchFragment> fragmentsByTab;

    public SearchActivity() {
        Function0 factoryProducer = () -> getDefaultViewModelProviderFactory();
        // SearchViewModel is resolved against this activity's own ViewModelStore, so it is kept
        // across configuration changes like any activity-scoped view model.
        this.viewModel = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SearchViewModel.class),
                () -> getViewModelStore(), factoryProducer, () -> getDefaultViewModelCreationExtras());
        this.selectedTabIndex = -1;
        this.tabs = new ArrayList();
        this.fragmentsByTab = new HashMap<>();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent. The root is cast to ConstraintLayout below and becomes the
        // content view.
        View inflate = getLayoutInflater().inflate(R.layout.activity_search, null, false);
        // missingId always holds the ID being looked up next. If a lookup returns null, the
        // exception at the end names that view. Each nested check moves it forward by one view.
        int missingId = R.id.corner_image;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.corner_image);
        if (imageView != null) {
            missingId = R.id.et_search;
            EditText editText = (EditText) ViewBindings.findChildViewById(inflate, R.id.et_search);
            if (editText != null) {
                missingId = R.id.fragment_container;
                FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(inflate, R.id.fragment_container);
                if (fragmentContainerView != null) {
                    missingId = R.id.overlay;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(inflate, R.id.overlay);
                    if (imageView2 != null) {
                        missingId = R.id.tabs;
                        HorizontalGridView horizontalGridView = (HorizontalGridView) ViewBindings.findChildViewById(inflate, R.id.tabs);
                        if (horizontalGridView != null) {
                            ConstraintLayout constraintLayout = (ConstraintLayout) inflate;
                            this.binding = new ActivitySearchBinding(constraintLayout, imageView, editText, fragmentContainerView, imageView2, horizontalGridView);
                            setContentView(constraintLayout);
                            ConstraintLayout rootLayout = this.binding.rootView;
                            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, new SearchWindowInsetsListener(this));
                            // Only BaseEmbySource entries become tabs, sorted with the source
                            // comparator. For example, sources {B, A} that sort as [A, B] give
                            // tabs [Emby(A), Emby(B), Media, Other].
                            HashSet sources = SourceManager.INSTANCE.copySources();
                            ArrayList embySources = new ArrayList();
                            for (Object source : sources) {
                                if (source instanceof BaseEmbySource) {
                                    embySources.add(source);
                                }
                            }
                            Iterator it = CollectionsKt.sortedWith(embySources, SourceKt.getSourceComparator()).iterator();
                            ArrayList arrayList = this.tabs;
                            while (it.hasNext()) {
                                // Set inside the loop, so it turns true only when the sorted list
                                // is non-empty.
                                this.hasEmbySources = true;
                                arrayList.add(new Tab.Emby((BaseEmbySource) it.next()));
                            }
                            // Media and Other are singletons, so the same instances go into both
                            // the tabs list and the adapter.
                            Tab.Media media = Tab.Media.mediaTab;
                            arrayList.add(media);
                            Tab.Other other = Tab.Other.otherTab;
                            arrayList.add(other);
                            RecyclerView recyclerView = this.binding.tabs;
                            SearchViewModel viewModel = getViewModel();
                            TabAdapter tabAdapter = new TabAdapter(new TabAdapter.TabPresenter(viewModel));
                            // The adapter is filled from a second copy of the sources, filtered
                            // and sorted the same way. Its positions therefore match the tabs list
                            // as long as SourceManager returns the same set both times.
                            HashSet adapterSources = SourceManager.INSTANCE.copySources();
                            ArrayList adapterEmbySources = new ArrayList();
                            for (Object source : adapterSources) {
                                if (source instanceof BaseEmbySource) {
                                    adapterEmbySources.add(source);
                                }
                            }
                            Iterator it2 = CollectionsKt.sortedWith(adapterEmbySources, SourceKt.getSourceComparator()).iterator();
                            while (it2.hasNext()) {
                                tabAdapter.add(new Tab.Emby((BaseEmbySource) it2.next()));
                            }
                            tabAdapter.add(media);
                            tabAdapter.add(other);
                            recyclerView.setAdapter(new ItemBridgeAdapter(tabAdapter));
                            // Registered only after the adapter is set. Next, the view model's
                            // selected tab is seeded with the first tab, which always exists
                            // because Media and Other are appended even when there are no Emby
                            // sources.
                            this.binding.tabs.addOnChildViewHolderSelectedListener(new SearchTabListener(this));
                            ((MutableLiveData) getViewModel().selectedTab).setValue(CollectionsKt.getOrNull(arrayList, 0));
                            // First Emby tab whose fragment had to be created; shown initially
                            Tab initialTab = null;
                            // For each tab, a fragment already registered under tab.tag (for
                            // example one the FragmentManager restored after recreation) goes back
                            // into the map. Otherwise a new fragment is built and added to the
                            // container in its own transaction.
                            for (Object item : arrayList) {
                                Tab tab = (Tab) item;
                                // The tag lookup works because every fragment is added under that
                                // same tag further down. For Emby tabs the tag is the source key.
                                Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tab.tag);
                                HashMap<Tab, BaseSearchFragment> hashMap = this.fragmentsByTab;
                                // Restored fragments are cast by tab kind: Media and Other use
                                // LibrarySearchFragment, and Emby uses EmbySearchFragment.
                                if (existingFragment != null) {
                                    if (tab instanceof Tab.Media) {
                                        hashMap.put(tab, (LibrarySearchFragment) existingFragment);
                                    } else if (tab instanceof Tab.Other) {
                                        hashMap.put(tab, (LibrarySearchFragment) existingFragment);
                                    }
                                    if (tab instanceof Tab.Emby) {
                                        hashMap.put(tab, (EmbySearchFragment) existingFragment);
                                    }
                                } else {
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    if (tab instanceof Tab.Emby) {
                                        Tab.Emby emby = (Tab.Emby) tab;
                                        EmbySearchFragment embyFragment = new EmbySearchFragment();
                                        // The Emby tab itself is stored in the arguments under
                                        // "tab", which is why Tab implements Parcelable.
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("tab", emby);
                                        embyFragment.setArguments(bundle);
                                        hashMap.put(emby, embyFragment);
                                        // initialTab is set only when an Emby fragment is newly
                                        // created. On a fresh start with two Emby sources, the
                                        // first one in sorted order is shown. When all fragments
                                        // were restored, initialTab stays null and the first tab
                                        // is shown.
                                        if (initialTab == null) {
                                            initialTab = tab;
                                        }
                                        // Every fragment goes into the same container. Only the
                                        // show and hide calls in switchFragmentByTab decide which
                                        // one is visible.
                                        int embyContainerId = this.binding.fragmentContainer.getId();
                                        EmbySearchFragment embyToAdd = (EmbySearchFragment) hashMap.get(emby);
                                        if (embyToAdd == null) {
                                            EmbySearchFragment newEmbyFragment = new EmbySearchFragment();
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putParcelable("tab", emby);
                                            newEmbyFragment.setArguments(bundle2);
                                            embyToAdd = newEmbyFragment;
                                        }
                                        transaction.add(embyContainerId, embyToAdd, emby.tag);
                                    }
                                    if (tab instanceof Tab.Media) {
                                        Tab.Media media2 = Tab.Media.mediaTab;
                                        LibrarySearchFragment mediaFragment = new LibrarySearchFragment();
                                        Bundle bundle3 = new Bundle();
                                        // Library fragments receive their tab under "arg_type".
                                        // Unparcelling it gives back the Media singleton, so
                                        // equality checks against mediaTab still hold.
                                        bundle3.putParcelable("arg_type", media2);
                                        mediaFragment.setArguments(bundle3);
                                        hashMap.put(media2, mediaFragment);
                                        int mediaContainerId = this.binding.fragmentContainer.getId();
                                        LibrarySearchFragment mediaToAdd = (LibrarySearchFragment) hashMap.get(media2);
                                        if (mediaToAdd == null) {
                                            LibrarySearchFragment newMediaFragment = new LibrarySearchFragment();
                                            Bundle bundle4 = new Bundle();
                                            bundle4.putParcelable("arg_type", media2);
                                            newMediaFragment.setArguments(bundle4);
                                            mediaToAdd = newMediaFragment;
                                        }
                                        // The tag is "media", fixed, so after recreation the
                                        // lookup above finds this fragment again.
                                        transaction.add(mediaContainerId, mediaToAdd, media2.tag);
                                    }
                                    if (tab instanceof Tab.Other) {
                                        Tab.Other other2 = Tab.Other.otherTab;
                                        LibrarySearchFragment otherFragment = new LibrarySearchFragment();
                                        Bundle bundle5 = new Bundle();
                                        bundle5.putParcelable("arg_type", other2);
                                        otherFragment.setArguments(bundle5);
                                        hashMap.put(other2, otherFragment);
                                        int otherContainerId = this.binding.fragmentContainer.getId();
                                        LibrarySearchFragment otherToAdd = (LibrarySearchFragment) hashMap.get(other2);
                                        if (otherToAdd == null) {
                                            LibrarySearchFragment newOtherFragment = new LibrarySearchFragment();
                                            Bundle bundle6 = new Bundle();
                                            bundle6.putParcelable("arg_type", other2);
                                            newOtherFragment.setArguments(bundle6);
                                            otherToAdd = newOtherFragment;
                                        }
                                        // The tag is "other", which keeps this fragment separate
                                        // from the Media one even though both are
                                        // LibrarySearchFragment.
                                        transaction.add(otherContainerId, otherToAdd, other2.tag);
                                    }
                                    // One commit per newly created tab. Restored tabs need no
                                    // transaction because the FragmentManager already holds them.
                                    transaction.commit();
                                }
                            }
                            // With every fragment restored, initialTab is null and index 0 is
                            // used. That index always exists because Media and Other are present.
                            // Passing false means fragments are only shown or hidden, not
                            // refreshed.
                            switchFragmentByTab(initialTab == null ? (Tab) arrayList.get(0) : initialTab, false);
                            this.binding.etSearch.setOnFocusChangeListener(new SearchFocusChangeListener(this));
                            this.binding.etSearch.addTextChangedListener(new SearchTextWatcher(this));
                            // Highlight fixed character ranges of the hint text
                            if (this.hasEmbySources) {
                                String string = getString(R.string.search_edit_hint_2);
                                SpannableString spannableString = new SpannableString(string);
                                // The spans colour characters 5–7, 9–11 and 36–38 of the hint (the
                                // end index is exclusive). The offsets are fixed, so setSpan
                                // throws if the resource string is shorter than an end index.
                                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.static_fill_select_color)), 5, 8, 17);
                                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.static_fill_select_color)), 9, 12, 17);
                                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.static_fill_select_color)), 36, 39, 17);
                                this.binding.etSearch.setHint(spannableString);
                            } else {
                                String string2 = getString(R.string.search_edit_hint_1);
                                SpannableString spannableString2 = new SpannableString(string2);
                                // Without Emby sources the other hint string gets only the first
                                // two ranges.
                                spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.static_fill_select_color)), 5, 8, 17);
                                spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.static_fill_select_color)), 9, 12, 17);
                                this.binding.etSearch.setHint(spannableString2);
                            }
                            // Focus starts in the search box once the tabs and fragments are in
                            // place.
                            this.binding.etSearch.requestFocus();
                            this.binding.rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(new SearchGlobalFocusListener(this));
                            // Logs a page-view event whose enter_source value is the home page
                            // location's name.
                            Location location = Location.Page.HomePage.INSTANCE;
                            String name = location.getName();
                            Pair[] eventParams = {new Pair<>("enter_source", name)};
                            EventLogger.INSTANCE.logEvent(new EventLog("media_searchpage_view", eventParams, true));
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when a required child view is missing; getResourceName turns missingId into
        // a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }

    public final SearchViewModel getViewModel() {
        // The first call creates the SearchViewModel through ViewModelLazy, and later calls return
        // the same instance.
        return (SearchViewModel) this.viewModel.getValue();
    }

    /**
     * Shows the fragment whose key equals tab and hides all the others. With isGlobal true, it
     * also refreshes every fragment, visible or hidden, by calling refresh with a null argument.
     */
    public final void switchFragmentByTab(Tab tab, boolean isGlobal) {
        // Each map entry gets its own transaction and commit. Matching uses Tab.equals, so any
        // Media instance selects the Media fragment. A tab missing from the map leaves every
        // fragment hidden.
        for (Map.Entry<Tab, BaseSearchFragment> entry : this.fragmentsByTab.entrySet()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (Objects.equals(tab, entry.getKey())) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                String message = "switchFragmentByTab, show " + key + " " + value;
                Ln.log("SearchActivity", message);
                transaction.show(entry.getValue());
                if (isGlobal) {
                    entry.getValue().refresh(null);
                }
            } else {
                Object key = entry.getKey();
                Object value = entry.getValue();
                String message = "switchFragmentByTab, hide " + key + " " + value;
                Ln.log("SearchActivity", message);
                transaction.hide(entry.getValue());
                if (isGlobal) {
                    entry.getValue().refresh(null);
                }
            }
            transaction.commit();
        }
    }

    /**
     * Base of the three tab kinds. label comes from a source name or a string resource, and tag is
     * the FragmentManager tag used to find the tab's fragment again.
     */
    public static abstract class Tab implements Parcelable {
        public final String label;
        public final String tag;

        public Tab(String label, String tag) {
            this.label = label;
            this.tag = tag;
        }

        public static final class Emby extends Tab {
            public static final Parcelable.Creator<Tab.Emby> CREATOR = new EmbyCreator();
            public final BaseEmbySource source;

            public static final class EmbyCreator implements Parcelable.Creator {
                @Override
                public final Object createFromParcel(Parcel parcel) {
                    // Reads back only the source. The constructor rebuilds label and tag from it,
                    // which matches writeToParcel writing nothing else.
                    return new Emby((BaseEmbySource) parcel.readParcelable(Emby.class.getClassLoader()));
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Emby[size];
                }
            }

            public Emby(BaseEmbySource baseEmbySource) {
                // Label comes from the source name and tag from the source key. Two sources with
                // the same key would therefore map to one fragment tag.
                super(baseEmbySource.getName(), baseEmbySource.getKey());
                this.source = baseEmbySource;
            }

            /**
             * Two Emby tabs are equal when their sources are equal, which keeps this consistent
             * with hashCode being taken from the source.
             */
            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (!(obj instanceof Emby)) {
                        return false;
                    }
                    if (!Objects.equals(this.source, ((Emby) obj).source)) {
                        return false;
                    }
                }
                return true;
            }

            public final int hashCode() {
                return this.source.hashCode();
            }

            @Override // android.os.Parcelable
            public final int describeContents() {
                return 0;
            }

            public final String toString() {
                return "Emby(source=" + this.source + ")";
            }

            @Override // android.os.Parcelable
            public final void writeToParcel(Parcel parcel, int flags) {
                parcel.writeParcelable(this.source, flags);
            }
        }

        public static final class Media extends Tab {
            /**
             * Shared instance used for every Media tab. Its label is read from app resources when
             * the class is first initialised.
             */
            public static final Media mediaTab = new Media(ContextUtilsKt.getAppString(R.string.media_library), "media");
            public static final Parcelable.Creator<Tab.Media> CREATOR = new MediaCreator();

            @Override
            public final int describeContents() {
                return 0;
            }

            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (!(obj instanceof Media)) {
                        return false;
                    }
                }
                return true;
            }

            public final int hashCode() {
                // A fixed hash, consistent with equals treating every Media instance as equal.
                return 167958344;
            }

            public final String toString() {
                return "Media";
            }

            @Override // android.os.Parcelable
            public final void writeToParcel(Parcel parcel, int flags) {
                // Writes a single int that MediaCreator reads and discards before returning
                // mediaTab, so unparcelled Media tabs are the singleton itself.
                parcel.writeInt(1);
            }

            public Media(String label, String tag) {
                super(label, tag);
            }

            public static final class MediaCreator implements Parcelable.Creator {
                @Override
                public final Object createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return Media.mediaTab;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Media[size];
                }
            }
        }

        public static final class Other extends Tab {
            /**
             * Shared instance used for every Other tab. Its label is read from app resources when
             * the class is first initialised, and its tag is "other".
             */
            public static final Other otherTab = new Other(ContextUtilsKt.getAppString(R.string.other), "other");
            public static final Parcelable.Creator<Tab.Other> CREATOR = new OtherCreator();

            @Override
            public final int describeContents() {
                return 0;
            }

            public final boolean equals(Object obj) {
                if (this != obj) {
                    if (!(obj instanceof Other)) {
                        return false;
                    }
                }
                return true;
            }

            public final int hashCode() {
                // A fixed hash, consistent with equals treating every Other instance as equal. It
                // differs from Media's, though equals alone already keeps the two apart.
                return 170255988;
            }

            public final String toString() {
                return "Other";
            }

            @Override // android.os.Parcelable
            public final void writeToParcel(Parcel parcel, int flags) {
                // Pairs with OtherCreator, which reads this int and returns otherTab, so
                // unparcelling never makes a second Other instance.
                parcel.writeInt(1);
            }

            public Other(String label, String tag) {
                super(label, tag);
            }

            public static final class OtherCreator implements Parcelable.Creator {
                @Override
                public final Object createFromParcel(Parcel parcel) {
                    parcel.readInt();
                    return Other.otherTab;
                }

                @Override
                public final Object[] newArray(int size) {
                    return new Other[size];
                }
            }
        }
    }

    public static final int DEFAULT_INT = 0;
}
