/*
 * Supplies the host activity's default ViewModel factory, on demand, to SearchResultFragment's
 * ViewModelLazy; requireActivity throws if the fragment is not attached when invoked.
 */
package com.netease.briritec.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchResultFragment$ActivityProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public SearchResultFragment$ActivityProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.requireActivity().getDefaultViewModelProviderFactory();
    }
}
