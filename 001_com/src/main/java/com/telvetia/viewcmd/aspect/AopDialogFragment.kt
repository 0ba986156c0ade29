/*
 * Intercepts a matched method on a DialogFragment. After the call returns or throws, it attaches a
 * lifecycle observer that registers the fragment with VoiceViewCmdManager on each resume and
 * unregisters it on each pause.
 */
package com.telvetia.viewcmd.aspect

import androidx.fragment.app.DialogFragment

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint
import com.flyjingfish.android_aop_annotation.base.MatchClassMethod
import com.telvetia.viewcmd.VoiceViewCmdManager

/**
 * 拦截DialogFragment，在onResume时注册，在onPause时卸载。
 */
class AopDialogFragment : MatchClassMethod {
    override fun invoke(joinPoint: ProceedJoinPoint, methodName: String): Any? {
        // The cast throws ClassCastException if the target is not a DialogFragment.
        val dialogFragment = joinPoint.getTarget() as DialogFragment
        // The observer is attached in finally, so it is added even when joinPoint.a() throws.
        try {
            return joinPoint.a()
        } finally {
            val lifecycleObserver = AopDialogFragmentInvokeObserver(this, joinPoint, dialogFragment)
            dialogFragment.lifecycle.addObserver(lifecycleObserver)
        }
    }

    fun registerDialogFragment(joinPoint: ProceedJoinPoint) {
        val dialogFragment = joinPoint.getTarget() as DialogFragment
        VoiceViewCmdManager.getInstance().register(dialogFragment, false, null)
    }

    fun unregisterDialogFragment(joinPoint: ProceedJoinPoint) {
        VoiceViewCmdManager.getInstance().unregister(joinPoint.getTarget() as DialogFragment)
    }
}
