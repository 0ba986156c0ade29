/*
 * Receives a login result, an activity and a backHome flag, and acts according to mode. Mode 0
 * only reports the result with the current sources and their count. Any other mode either posts an
 * event to go back home or may open the QR code scan screen.
 */
package com.netease.briritec.fragment

import android.app.Activity
import android.content.Intent
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.activity.MainActivity
import com.netease.briritec.activity.QrcodeScanActivity
import com.netease.briritec.log.Ln
import com.netease.briritec.source.SourceManager
import org.greenrobot.eventbus.EventBus

class LoginResultHandler(
    val mode: Int
) : Function3<LoginWrapper.Result, Activity, Boolean, Unit> {

    override fun invoke(result: LoginWrapper.Result, activity: Activity, backHome: Boolean) {
        // mode is fixed at construction, so one instance always takes the same branch.
        when (mode) {
            0 -> {
                val sources = SourceManager.copySources()
                val size = sources.size
                // The message lists the result, backHome, the source count and the sources;
                // activity is not used in this branch.
                Ln.info(
                    "ImportSourceFragment",
                    "LoginWrapper loginResult: " + result + ", backHome: " + backHome + ", sourceSize: " + size + ", " + sources
                )
                return
            }
            else -> {
                // backHome takes precedence over the result: the event is posted and no activity
                // is started.
                if (backHome) {
                    EventBus.getDefault().post(MainActivity.StepToHomePageEvent())
                    return
                }
                val ordinal = result.ordinal
                // Results with ordinal 1, 2 or 4 stay on the current screen; every other result
                // launches QrcodeScanActivity from the given activity.
                if (ordinal != 1 && ordinal != 2 && ordinal != 4) {
                    activity.startActivity(Intent(activity, QrcodeScanActivity::class.java))
                }
                return
            }
        }
    }
}
