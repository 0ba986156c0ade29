// Stand-in for AndroidAOP (not served here): the member the project's aspects implement.
package com.flyjingfish.android_aop_annotation.base;

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint;

public interface MatchClassMethod {
    Object invoke(ProceedJoinPoint joinPoint, String methodName);
}
