/*
 * Accepts an OAID only if it is non-blank and still has a character other than '0' after every
 * '-', '#' and '_' is removed. Accepted ids are logged, saved under "oaid" and reported to
 * FCountManager. Rejected ids fall back to OaidHelper.fetchOaid().
 */
package com.netease.briritec.utils

import androidx.core.content.edit
import com.netease.briritec.feedback.FeedbackLogger
import com.netease.briritec.logger.FCountManager
import com.netease.gpdd.oaid.Callback

class OaidRefreshCallback : Callback {
    override fun onIdReceived(oaid: String?) {
        if (oaid.isNullOrBlank()) {
            OaidHelper.fetchOaid()
            return
        }
        val strings = oaid.replace("-", "").replace("#", "").replace("_", "")
        var isInValid = true
        // For example, "0000-0000" strips to "00000000", so isInValid stays true. "00a0" clears it
        // at index 2. An id made only of separators strips to an empty string, the loop never
        // runs, and the id counts as invalid.
        for (i in strings.indices) {
            if (strings[i] != '0') {
                isInValid = false
                break
            }
        }
        if (isInValid) {
            OaidHelper.fetchOaid()
            return
        }
        FeedbackLogger.logInfo("BOOT", "init getUniSDKId: $oaid")
        SharedPref.pref.edit {
            putString("oaid", oaid)
        }
        FCountManager.updateOaid()
    }
}
