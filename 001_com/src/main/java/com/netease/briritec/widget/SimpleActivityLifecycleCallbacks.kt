/*
 * Gives every ActivityLifecycleCallbacks method an empty body, so subclasses override only the
 * events they need, and @EmptySuper lets overrides skip calling super. The started, stopped and
 * save-instance-state callbacks are final, so subclasses cannot react to those three events.
 */
package com.netease.briritec.widget

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.annotation.EmptySuper

/**
 * Simple adapters for [Application.ActivityLifecycleCallbacks].
 */
open class SimpleActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    @EmptySuper
    final override fun onActivityStarted(activity: Activity) = Unit

    @EmptySuper
    override fun onActivityResumed(activity: Activity) = Unit

    @EmptySuper
    override fun onActivityPaused(activity: Activity) = Unit

    @EmptySuper
    final override fun onActivityStopped(activity: Activity) = Unit

    @EmptySuper
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) = Unit

    @EmptySuper
    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    @EmptySuper
    override fun onActivityDestroyed(activity: Activity) = Unit
}
