/*
 * Holds a process-wide awake flag for the voice assistant as LiveData and wires the voice SDKs to
 * the application. awakeState is what LantuVoiceBadgeNestedHelper observes, and the debug receiver
 * can set it from a broadcast's boolean "awake" extra. init takes the application from any context
 * it is given and registers activity callbacks that forward resumes and pauses to the view-command
 * manager.
 */
package com.netease.briritec.utils

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.netease.briritec.log.Ln
import com.telvetia.ai.sdk.DhSpeechSDK
import com.telvetia.viewcmd.VoiceViewCmdManager
import com.telvetia.viewcmd.VoiceViewCmdUtils

object LantuVoiceManager {
    val awakeState = MutableLiveData(false)
    var awake = false

    /**
     * It is not registered in this file; once registered, a missing extra counts as false, and
     * setting value needs the main thread, where onReceive runs by default.
     */
    val debugReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isAwake = intent.getBooleanExtra("awake", false)
            Ln.logError(
                "LantuVoiceManager",
                java.lang.String.format("Debug broadcast received, awake=%s", isAwake)
            )
            awakeState.value = isAwake
        }
    }

    /**
     * Lantu car only: sets up the voice view commands, connects the voice assistant (its ready
     * listeners hook the assistant state and hand the screen's commands over) and keeps the
     * resumed activity registered for commands.
     */
    fun init(context: Context) {
        val app = context.applicationContext as Application
        VoiceViewCmdUtils.init(app, false, false, 2038, "")
        DhSpeechSDK.init(app, VoiceReadyListener(0), VoiceReadyListener(2))
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Resume is forwarded with event 0 and pause with event 1; the other callbacks do
            // nothing.
            override fun onActivityResumed(activity: Activity) =
                VoiceViewCmdManager.dispatchActivityEvent(VoiceViewCmdManager.getInstance(), 0, activity)
            override fun onActivityPaused(activity: Activity) =
                VoiceViewCmdManager.dispatchActivityEvent(VoiceViewCmdManager.getInstance(), 1, activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) = Unit
            override fun onActivityStarted(activity: Activity) = Unit
            override fun onActivityStopped(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
    }
}
