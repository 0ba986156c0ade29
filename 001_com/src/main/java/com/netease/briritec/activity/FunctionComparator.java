/*
 * Turns a two-argument function into a Comparator: compare passes both objects to it and returns
 * the Number it gives as an int. The mode has no effect, since every branch does the same.
 */
package com.netease.briritec.activity;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

public final class FunctionComparator implements Comparator {

    public final int mode;
    public final Function2 comparison;

    public FunctionComparator(Function2 function2, int mode) {
        this.mode = mode;
        this.comparison = function2;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Function2 function2 = this.comparison;
        switch (this.mode) {
            case 0:
                return ((Number) function2.invoke(obj, obj2)).intValue();
            case 1:
                return ((Number) function2.invoke(obj, obj2)).intValue();
            default:
                return ((Number) function2.invoke(obj, obj2)).intValue();
        }
    }
}
