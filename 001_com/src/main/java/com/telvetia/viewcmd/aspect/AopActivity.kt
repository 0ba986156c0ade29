/*
 * Intercepts a matched method on a ComponentActivity. After the call returns or throws, it
 * attaches a lifecycle observer that registers the activity with VoiceViewCmdManager on each
 * resume and unregisters it on each pause.
 */
package com.telvetia.viewcmd.aspect

import android.app.Activity
import android.util.Log

import androidx.activity.ComponentActivity

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod
import com.telvetia.viewcmd.VoiceViewCmdManager

/**
 * 拦截Activity，在onResume时注册，在onPause时卸载。
 */
class AopActivity : MatchClassMethod {
    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        // The cast throws ClassCastException if the target is not a ComponentActivity.
        val activity = joinPoint.getTarget() as ComponentActivity
        // The observer is added in finally, so it is attached even when joinPoint.a() throws.
        try{
            return joinPoint.a()
        }finally {
            val lifecycleObserver = AopActivityInvokeObserver(this, joinPoint, activity)
            activity.lifecycle.addObserver(lifecycleObserver)
        }
    }

    fun registerActivity(joinPoint: ProceedJoinPoint) {
        val activity = joinPoint.getTarget() as Activity
        Log.v("ViewCmdAspectProcessor", "onActivityResumeAround, AOP: ${joinPoint.getTarget()}, interceptor: $activity")
        VoiceViewCmdManager.getInstance().register(activity, null)
    }

    fun unregisterActivity(joinPoint: ProceedJoinPoint) {
        Log.v("ViewCmdAspectProcessor", "onActivityPauseAround, AOP: ${joinPoint.getTarget()}")
        VoiceViewCmdManager.getInstance().unregister(joinPoint.getTarget() as Activity)
    }
}
