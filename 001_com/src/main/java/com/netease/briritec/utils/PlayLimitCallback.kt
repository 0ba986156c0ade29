/*
 * Reacts to cockpit service callbacks. onStatusChanged pauses playback in state 3 when the parking
 * app starts and resumes it when that app stops. onUpdated reads the play-limit flag for this
 * app's display area and publishes it to CarUtils.limitedLiveData.
 */
package com.netease.briritec.utils

import android.content.Context
import android.os.RemoteException
import com.netease.briritec.log.Ln
import com.telvetia.cockpit.cpspsdk.CpspSdkManager
import io.sentry.android.core.SentryLogcatAdapter

class PlayLimitCallback(private val context: Context) : CpspSdkManager.CpspSdkCallBack() {

    override fun onStatusChanged(isParkingAppRunning: Boolean) {
        Ln.logError("lantu", "updateParkingAppStatus: isParkingAppRunning=$isParkingAppRunning")
        if (isParkingAppRunning) {
            // Only playback in state 3 is paused and flagged, so a video the user had paused is
            // not started when the parking app closes.
            if (LantuUtils.playState == 3) {
                LantuUtils.pausedByParking = true
                LantuUtils.activeSession?.pausePlayback()
                Ln.logError("lantu", "updateParkingAppStatus: paused playback due to parking app")
            }
        } else {
            if (LantuUtils.pausedByParking) {
                LantuUtils.pausedByParking = false
                LantuUtils.activeSession?.startPlayback()
                Ln.logError("lantu", "updateParkingAppStatus: resumed playback after parking app closed")
            }
        }
    }

    override fun onUpdated() {
        Ln.logError("lantu", "onPlayLimitStateUpdate")

        val displayArea = CpspSdkManager.getInstance().getTaskDisplayArea(context.packageName)
        val binder = CpspSdkManager.getInstance().binder
        var playLimited = false
        if (binder != null) {
            try {
                playLimited = binder.isFeatureEnabled(displayArea)
            } catch (e: RemoteException) {
                SentryLogcatAdapter.e("CpspSdkManager", "getPlayLimitState ${e.message}")
            }
        } else {
            SentryLogcatAdapter.e("CpspSdkManager", "getPlayLimitState mBinder is null")
        }

        // A failed or binderless query publishes false; display area 2 publishes nothing.
        if (displayArea != 2) CarUtils.limitedLiveData.value = playLimited

        // Logs the LiveData value, which for display area 2 is the earlier value.
        Ln.logError("lantu", "onPlayLimitStateUpdate: displayArea = $displayArea, playLimited = ${CarUtils.limitedLiveData.value}")
    }
}
