package com.netease.briritec.utils

import android.content.Context
import android.os.RemoteException
import com.netease.briritec.log.Ln
import com.telvetia.cockpit.cpspsdk.CpspSdkManager
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Reacts to the cockpit SDK and changes LantuUtils state and the live data in CarUtils.
 */
class PlayLimitCallback(private val context: Context) : CpspSdkManager.CpspSdkCallBack() {

    override fun P1(isParkingAppRunning: Boolean) {
        Ln.logError("lantu", "updateParkingAppStatus: isParkingAppRunning=$isParkingAppRunning")
        // Pauses only in state 3. The flag it sets lets the other branch restart only playback
        // paused here.
        if (isParkingAppRunning) {
            if (LantuUtils.playState == 3) {
                LantuUtils.pausedByParking = true
                LantuUtils.activeSession?.pausePlayback()
                Ln.logError("lantu", "updateParkingAppStatus: paused playback due to parking app")
            }
        } else {
            if (LantuUtils.pausedByParking) {
                // Cleared before restarting, so a repeated callback cannot start playback twice.
                LantuUtils.pausedByParking = false
                LantuUtils.activeSession?.startPlayback()
                Ln.logError("lantu", "updateParkingAppStatus: resumed playback after parking app closed")
            }
        }
    }

    override fun j0() {
        Ln.logError("lantu", "onPlayLimitStateUpdate")

        val displayArea = CpspSdkManager.a().b(context.packageName)
        val binder = CpspSdkManager.a().a
        // Stays false, meaning not limited, when the binder is null or the call throws.
        var playLimited = false
        if (binder != null) {
            try {
                playLimited = binder.G(displayArea)
            } catch (e: RemoteException) {
                SentryLogcatAdapter.c("CpspSdkManager", "getPlayLimitState ${e.message}")
            }
        } else {
            SentryLogcatAdapter.c("CpspSdkManager", "getPlayLimitState mBinder is null")
        }

        // Area 2 never updates the live data, so for it the log shows the earlier value.
        if (displayArea != 2) CarUtils.carLimitedLiveData.value = playLimited

        Ln.logError("lantu", "onPlayLimitStateUpdate: displayArea = $displayArea, playLimited = ${CarUtils.carLimitedLiveData.value}")
    }
}
