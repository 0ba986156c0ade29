package com.flyjingfish.android_aop_annotation;

import androidx.annotation.Nullable;

public interface ProceedJoinPoint {
    /**
     * Implementations may return null here.
     */
    @Nullable
    Object a();

    /** The object whose method was cut. */
    Object getTarget();

    /** Runs the cut method's own body and returns its result. */
    @Nullable
    Object proceed();
}
