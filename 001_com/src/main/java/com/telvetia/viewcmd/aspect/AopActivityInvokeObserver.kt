/*
 * Forwards resume and pause events to AopActivity's register and unregister methods with the
 * stored join point. It removes itself on destroy, so the activity's lifecycle no longer holds it,
 * and it ignores all other events.
 */
package com.telvetia.viewcmd.aspect

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.flyjingfish.android_aop_annotation.ProceedJoinPoint

class AopActivityInvokeObserver(
    private val outer: AopActivity,
    private val joinPoint: ProceedJoinPoint,
    private val activity: ComponentActivity
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                outer.registerActivity(joinPoint)
            }
            Lifecycle.Event.ON_PAUSE -> {
                outer.unregisterActivity(joinPoint)
            }
            Lifecycle.Event.ON_DESTROY -> {
                activity.lifecycle.removeObserver(this)
            }
            else -> {
            }
        }
    }
}
