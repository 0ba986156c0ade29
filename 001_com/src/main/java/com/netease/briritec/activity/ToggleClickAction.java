/*
 * Adapts a Kotlin Function1 that returns Boolean into a java.util.function.Predicate. test invokes
 * the function and unboxes the result the same way for every kind. A null result makes test throw
 * NullPointerException, and a non-Boolean result makes it throw ClassCastException. The and,
 * negate and or overrides return the interface defaults, so any combined predicate still calls
 * this test.
 */
package com.netease.briritec.activity;


import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class ToggleClickAction implements Predicate {
    public final int kind;
    public final Function1 function;

    public ToggleClickAction(Function1 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override // java.util.function.Predicate
    public Predicate and(Predicate predicate) {
        switch (this.kind) {
        }
        return Predicate.super.and(predicate);
    }

    @Override // java.util.function.Predicate
    public Predicate negate() {
        switch (this.kind) {
        }
        return Predicate.super.negate();
    }

    @Override // java.util.function.Predicate
    public Predicate or(Predicate predicate) {
        switch (this.kind) {
        }
        return Predicate.super.or(predicate);
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        // For example, wrapping a function that returns true for strings longer than 3 makes
        // test("abcd") true and test("ab") false.
        Function1 function = this.function;
        switch (this.kind) {
            case 0: {
                return ((Boolean) function.invoke(obj)).booleanValue();
            }
            case 1: {
                return ((Boolean) function.invoke(obj)).booleanValue();
            }
            case 2: {
                return ((Boolean) function.invoke(obj)).booleanValue();
            }
            case 3: {
                return ((Boolean) function.invoke(obj)).booleanValue();
            }
            case 4: {
                return ((Boolean) function.invoke(obj)).booleanValue();
            }
            case 5:
                return ((Boolean) function.invoke(obj)).booleanValue();
            default:
                return ((Boolean) function.invoke(obj)).booleanValue();
        }
    }
}
