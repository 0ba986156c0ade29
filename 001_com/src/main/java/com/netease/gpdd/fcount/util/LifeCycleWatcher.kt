/*
 * Turns activity resumes into eventTracker calls. On each resume it picks a page name from the
 * activity's FCountActivityName data, then a meaningful title, then a shortened class name, and
 * passes that name with any params. The other lifecycle callbacks do nothing.
 */
package com.netease.gpdd.fcount.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.netease.gpdd.fcount.FCountActivityName

class LifeCycleWatcher(
    internal val nameSupplier: () -> String,
    internal val pageNameHandler: (String) -> Unit,
    private val eventTracker: (String, Map<String, Any>?) -> Unit
) : Application.ActivityLifecycleCallbacks {

    private val uiThreadHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        val remote = activity.packageName

        // Page name: explicit name, else a meaningful title, else the shortened class name
        val pageName = (activity as? FCountActivityName)?.run {
            // When isPageTracked is false, the method returns before any event; otherwise name is
            // used, and a null name falls through to the title.
            null.also {
                if (!isPageTracked) return
            } ?: name
        } ?: activity.title.let { t ->

            if (t != activity.applicationInfo.loadLabel(activity.packageManager).toString() && !t.isBlank()) {
                // Reached only when the title is non-blank and differs from the app label.
                t.toString()
            } else {
                null
            }
        } ?: run {
            var clsNm: String = activity.javaClass.canonicalName!!

            // For package com.example, com.example.ui.MainActivity becomes ui.Main.
            if (clsNm.startsWith("$remote.")) {
                clsNm = clsNm.substring(remote.length + 1)
            }
            if (clsNm.endsWith("Activity")) {
                clsNm = clsNm.substring(0, clsNm.length - 8/* ="Activity".length */)
            }
            clsNm
        }

        // Only FCountActivityName activities supply params; others send null.
        eventTracker(pageName, (activity as? FCountActivityName)?.params)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    companion object {
        const val defaultMode = 0
    }

}
