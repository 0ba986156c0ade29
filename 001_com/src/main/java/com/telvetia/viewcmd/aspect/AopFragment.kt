/*
 * Connects fragments matched by the AndroidAOP framework to the VoiceViewCmdManager singleton.
 * AopFragmentObserver calls registerFragment on resume and unregisterFragment on pause, so
 * registration follows each fragment's resume and pause events.
 */
package com.telvetia.viewcmd.aspect

import androidx.fragment.app.Fragment
import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod
import com.telvetia.viewcmd.VaLog
import com.telvetia.viewcmd.VoiceViewCmdManager

class AopFragment : MatchClassMethod {


    fun registerFragment(point: ProceedJoinPoint) {
        VaLog.v(TAG, "onFragmentResumeAround, AOP: null, interceptor: null")
        // Precondition: the join point target must be a Fragment, or the cast throws; the second
        // register argument is always null here.
        VoiceViewCmdManager.getInstance().register(point.getTarget() as Fragment, null)
    }

    fun unregisterFragment(point: ProceedJoinPoint) {
        VaLog.v(TAG, "onFragmentPauseAround, AOP: null")
        VoiceViewCmdManager.getInstance().unregister(point.getTarget() as Fragment)
    }


    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        joinPoint.proceed()
        throw NullPointerException()
    }
}
