package com.netease.briritec.activity;

import com.netease.briritec.utils.SharedPref;

import kotlin.jvm.functions.Function0;

/**
 * Reads the category sort rules of the app config on every call, so it always returns the current value.
 */
public final class CategorySortSupplier implements Function0 {
    @Override
    public final Object invoke() {
        return SharedPref.getConfig().getSortRules().getCategoryRules();
    }
}
