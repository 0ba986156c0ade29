/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, passing each onChanged value
 * straight to the function. Equality and hash code delegate to the wrapped function, so two
 * adapters around equal functions count as the same observer. getFunctionDelegate exposes that
 * function so another adapter's equals can compare against it.
 */
package com.netease.briritec.fragment;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class SearchResultFragment$LiveDataObserver implements Observer, FunctionAdapter {
    public final Function1 function;

    public SearchResultFragment$LiveDataObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object value) {
        function.invoke(value);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Observer) || !(other instanceof FunctionAdapter)) {
            return false;
        }
        Function<?> otherFunction = ((FunctionAdapter) other).getFunctionDelegate();
        return Intrinsics.areEqual(function, otherFunction);
    }

    @Override
    public final Function1 getFunctionDelegate() {
        return function;
    }

    @Override
    public final int hashCode() {
        return function.hashCode();
    }
}
