/*
 * Adapts a stored function or string to java.util.function.Predicate, with kind choosing how
 * test() reads the target. Kinds 0 and 1 cast target to MediaFileFilterFunction, kind 2 to
 * SourceMapperFunction and kind 3 to FragmentActionFunction. Each of those invokes the function on
 * the tested object and unboxes the Boolean result. Other kinds compare a SoundSourceType's value
 * with the target string, ignoring case. The and, or and negate methods delegate to the interface
 * defaults for every kind, so composition behaves as for any Predicate.
 */
package com.netease.briritec;

import com.netease.briritec.fragment.FragmentActionFunction;
import com.netease.briritec.source.SourceManager;
import com.netease.briritec.source.SourceMapperFunction;
import com.telvetia.media.common.enums.SoundSourceType;


import java.util.function.Predicate;

public final class KindedPredicate implements Predicate {
    // Selects which branch of test() is executed.
    public final int kind;
    public final Object target;

    public KindedPredicate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The default and() short-circuits: the other predicate is tested only when this one returns
     * true.
     */
    public Predicate and(Predicate predicate) {
        return Predicate.super.and(predicate);
    }

    public Predicate negate() {
        // Every branch returns the same default negation, so kind has no effect on negate().
        switch (this.kind) {
            case 0:
                return Predicate.super.negate();
            case 1:
                return Predicate.super.negate();
            case 2:
                return Predicate.super.negate();
            case 3:
                return Predicate.super.negate();
            default:
                return Predicate.super.negate();
        }
    }

    public Predicate or(Predicate predicate) {
        return Predicate.super.or(predicate);
    }

    @Override
    public final boolean test(Object object) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                MediaFileFilterFunction function = (MediaFileFilterFunction) target;
                // This throws ClassCastException if target is another type or the result is not a
                // Boolean, and NullPointerException if invoke returns null.
                return (Boolean) function.invoke(object);
            }
            case 1: {
                MediaFileFilterFunction function = (MediaFileFilterFunction) target;
                return (Boolean) function.invoke(object);
            }
            case 2: {
                SourceMapperFunction function = (SourceMapperFunction) target;
                // Reading SourceManager.INSTANCE forces SourceManager class initialization before
                // the function is invoked.
                SourceManager manager = SourceManager.INSTANCE;
                return (Boolean) function.invoke(object);
            }
            case 3:
                return (Boolean) ((FragmentActionFunction) target).invoke(object);
            default:
                // Example: an object whose value is "Abc" tested against target "aBC" gives true.
                // A non-SoundSourceType object throws ClassCastException, and a null target gives
                // false.
                return ((SoundSourceType) object).value.equalsIgnoreCase((String) target);
        }
    }
}
