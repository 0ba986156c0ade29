/*
 * Intercepts an Application method. It logs the call, initialises VoiceViewCmdUtils with the
 * target application and fixed arguments, and then returns the result of joinPoint.a(), so the
 * initialisation happens before that call.
 */
package com.telvetia.viewcmd.aspect

import android.app.Application

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod
import com.telvetia.viewcmd.VaLog
import com.telvetia.viewcmd.VoiceViewCmdUtils

/**
 * 拦截Application
 */
class AopApplication : MatchClassMethod {
    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        VaLog.d("ViewCmdAspectProcessor", "onApplicationCreateAround, AOP=${joinPoint.getTarget()}.$methodName")
        VoiceViewCmdUtils.init(joinPoint.getTarget() as Application, false, false, 2038, "")
        return joinPoint.a()
    }
}
