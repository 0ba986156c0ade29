/*
 * Supplies the host activity's default CreationExtras, on demand, to SearchResultFragment's
 * ViewModelLazy, so the view model is created with the activity's extras rather than the
 * fragment's.
 */
package com.netease.briritec.fragment;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SearchResultFragment$CreationExtrasProvider extends Lambda implements Function0 {
    public final Fragment fragment;

    public SearchResultFragment$CreationExtrasProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return fragment.requireActivity().getDefaultViewModelCreationExtras();
    }
}
