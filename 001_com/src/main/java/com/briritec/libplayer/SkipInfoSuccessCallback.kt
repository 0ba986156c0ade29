/*
 * Handles skip info once it has arrived. It first refreshes user settings, then calls the callback
 * with true only when finishSkipInfoFetch hands back true and auto skip is on. Otherwise the
 * callback is passed to finishSkipInfoFetch.
 */
package com.briritec.libplayer

import com.netease.briritec.base.UserManager
import com.netease.filmlytv.play.PlayListItem
import com.netease.briritec.utils.SharedPref

class SkipInfoSuccessCallback(
    val playListItem: PlayListItem,
    val callback: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        UserManager.fetchUserSettings {
            val autoSkipEnabled = SharedPref.getUserSettings().autoSkipSwitch
            finishSkipInfoFetch {
                if (it && autoSkipEnabled)
                    callback(true)
                else finishSkipInfoFetch(callback)
            }
        }
    }
}
