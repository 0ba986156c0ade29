/*
 * Interceptor that adds no behaviour; for each matched method it only returns the result of
 * joinPoint.a().
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod

/**
 * BaseQuickAdapter的AOP类
 */
class AopBaseQuickAdapter : MatchClassMethod {
    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        return joinPoint.a()
    }
}
