/*
 * Shared base for AopOnTabSelectedListenerMaterial and AopOnTabSelectedListenerVertical; its
 * invoke runs the intercepted call through joinPoint.proceed() for both subclasses.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod

abstract class AopTabSelectedListener<T> : MatchClassMethod {

    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        joinPoint.proceed()
        throw NullPointerException()
    }
}
