/*
 * MatchClassMethod for matched adapter-side methods; invoke runs the intercepted call through
 * joinPoint.proceed() and does not branch on methodName.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod

class AopRecyclerVieAdapter : MatchClassMethod {

    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {

        joinPoint.proceed()
        throw NullPointerException()
    }


}
