/*
 * MatchClassMethod for matched methods; invoke passes control to the original method through
 * joinPoint.proceed() and does not read methodName.
 */
package com.telvetia.viewcmd.aspect

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod

class AopVcosSwitch : MatchClassMethod {

    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        joinPoint.proceed()
        throw NullPointerException()

    }

}
