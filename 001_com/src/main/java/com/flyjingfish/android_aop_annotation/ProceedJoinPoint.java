package com.flyjingfish.android_aop_annotation;

import androidx.annotation.Nullable;

public interface ProceedJoinPoint {
    /**
     * Implementations may return null here.
     */
    @Nullable
    Object a();
}
