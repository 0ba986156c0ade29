/*
 * Adapts Kotlin Function1 filters to java.util.function.Predicate: test calls the wrapped function
 * and unboxes its Boolean result, and classId fixes which concrete type the function is cast to.
 * Ids 0 and 1 expect an AlbumIdFilter, 2 and 3 a RecordMatchFilter, 4 a FragmentActionFunction,
 * and any other id a FragmentLambda. A mismatched function and id throws ClassCastException on the
 * first test.
 */
package com.netease.filmlytv.fragment;

import com.netease.briritec.fragment.RecordMatchFilter;
import com.netease.briritec.fragment.FragmentActionFunction;
import com.netease.briritec.fragment.FragmentLambda;


import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class FunctionPredicate implements Predicate {
    // selects which wrapped function test calls
    public final int classId;
    public final Function1 function;

    public FunctionPredicate(Function1 function, int classId) {
        this.classId = classId;
        this.function = function;
    }

    /**
     * and, or and negate all use the interface defaults, so combined predicates still go through
     * this class's test.
     */
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        switch (this.classId) {
            case 0:
                return Predicate.super.negate();
            case 1:
                return Predicate.super.negate();
            case 2:
                return Predicate.super.negate();
            case 3:
                return Predicate.super.negate();
            case 4:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.classId;
        Function1 function1 = this.function;
        switch (i) {
            case 0:
                // A null result throws NullPointerException on booleanValue, and a non-Boolean
                // result throws ClassCastException.
                return ((Boolean) ((AlbumIdFilter) function1).invoke(obj)).booleanValue();
            case 1:
                return ((Boolean) ((AlbumIdFilter) function1).invoke(obj)).booleanValue();
            case 2:
                return ((Boolean) ((RecordMatchFilter) function1).invoke(obj)).booleanValue();
            case 3:
                return ((Boolean) ((RecordMatchFilter) function1).invoke(obj)).booleanValue();
            case 4:
                return ((Boolean) ((FragmentActionFunction) function1).invoke(obj)).booleanValue();
            default:
                return ((Boolean) ((FragmentLambda) function1).invoke(obj)).booleanValue();
        }
    }
}
