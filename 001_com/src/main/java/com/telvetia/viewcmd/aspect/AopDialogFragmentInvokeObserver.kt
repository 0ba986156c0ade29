/*
 * Forwards resume and pause events to AopDialogFragment's register and unregister methods with the
 * stored join point. It removes itself on destroy, so the fragment's lifecycle no longer holds it,
 * and it ignores all other events.
 */
package com.telvetia.viewcmd.aspect

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint

class AopDialogFragmentInvokeObserver(
    private val outer: AopDialogFragment,
    private val joinPoint: ProceedJoinPoint,
    private val fragment: Fragment
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                outer.registerDialogFragment(joinPoint)
            }
            Lifecycle.Event.ON_PAUSE -> {
                outer.unregisterDialogFragment(joinPoint)
            }
            Lifecycle.Event.ON_DESTROY -> {
                fragment.lifecycle.removeObserver(this)
            }
            else -> {
            }
        }
    }
}
