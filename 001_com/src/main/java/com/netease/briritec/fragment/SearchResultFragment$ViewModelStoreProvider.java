/*
 * Supplies the host activity's ViewModelStore, on demand, to SearchResultFragment's ViewModelLazy,
 * so the SearchViewModel is kept in the activity's store rather than the fragment's.
 */
package com.netease.briritec.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchResultFragment$ViewModelStoreProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public SearchResultFragment$ViewModelStoreProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.requireActivity().getViewModelStore();
    }
}
