/*
 * Handles a failed skip info fetch. It logs the error and may record the current day as the last
 * skip guide time. In every case it then ends the fetch through finishSkipInfoFetch. The day is
 * recorded only for episodes, when auto skip is switched on and the device is not an Android TV.
 */
package com.briritec.libplayer

import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.SharedPref
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private class SkipInfoFailureCallback(
    private val playListItem: PlayListItem,
    private val callback: (Boolean) -> Unit
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, msg: String) {
        Ln.logDebug("PlayerViewModel", "failed to get skipInfo: $msg($errorCode) ")
        if (playListItem.playable.isEpisode()
            && SharedPref.getUserSettings().autoSkipSwitch
            && !APPBuildConfig.isAndroidTv()
        ) {
            val curRecDetail = SimpleDateFormat("yyMMdd", Locale.getDefault()).format(Date(System.currentTimeMillis()))
            val preDate = SharedPref.pref.getString("skip_guide_to_set_time", "")
            // The stamp is day-sized, so later failures on the same day leave the stored value
            // unchanged.
            if (preDate != curRecDetail) {
                SharedPref.editor().putString("skip_guide_to_set_time", curRecDetail).apply()
            }

        }
        finishSkipInfoFetch(callback)
    }
}
