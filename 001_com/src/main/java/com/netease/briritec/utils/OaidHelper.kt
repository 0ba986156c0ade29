/*
 * Requests the device OAID from the Oaid library. When the callback gets a usable id, it logs it,
 * saves it under the "oaid" key in SharedPref.pref and then calls FCountManager.updateOaid(). If
 * starting the request throws, only an error is logged.
 */
package com.netease.briritec.utils

import androidx.core.content.edit
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.logger.FCountManager
import com.netease.gpdd.oaid.Callback
import com.netease.gpdd.oaid.Oaid

object OaidHelper {
    /**
     * Initialises the OAID SDK and asks it for the id (InitializerFunction kind 2); when that fails
     * the id is requested through fetchOaid().
     */
    fun initOAID() {
        InitializerFunction(2).invoke()
    }

    fun fetchOaid() {
        kotlin.runCatching {
            Oaid.requestOaid(object : Callback {
                override fun onIdReceived(oaid: String?) {
                    // A null or blank id is dropped without a log, a save or a retry, so any
                    // stored "oaid" value stays as it was.
                    if (!oaid.isNullOrBlank()) {
                        FeedbackLogger.logInfo("BOOT", "init getOaid: $oaid")
                        SharedPref.pref.edit {
                            putString("oaid", oaid)
                        }
                        FCountManager.updateOaid()
                    }
                }
            })
        }.onFailure { e ->
            FeedbackLogger.logError("BOOT", "Oaid.getOaid failed: ${e.javaClass.simpleName}: ${e.message}")
        }
    }
}
