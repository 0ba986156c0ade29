/*
 * Turns one fragment's lifecycle events into AopFragment calls: ON_RESUME registers the join
 * point's target with the manager and ON_PAUSE unregisters it. All other events except ON_DESTROY
 * are ignored.
 */
package com.telvetia.viewcmd.aspect

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.flyjingfish.android_aop_annotation.ProceedJoinPoint

class AopFragmentObserver(val aopFragment: AopFragment,val joinPoint: ProceedJoinPoint,val fragment: Fragment):
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event){
            Lifecycle.Event.ON_RESUME -> {
                aopFragment.registerFragment(joinPoint)
            }
            Lifecycle.Event.ON_PAUSE -> {
                aopFragment.unregisterFragment(joinPoint)
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Detaching on destroy stops the lifecycle from holding this observer, and through
                // it the join point and fragment, after the fragment is gone.
                fragment.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }
}
