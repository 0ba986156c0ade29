/*
 * Wraps EventLog with a caller-given name, parameters and report flag. episodeMenuClick builds the
 * fixed play_menu_click event for the episode menu.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class PlayMenuClickLog(
    eventName: String,
    params: Array<Pair<String, Any?>>,
    isReport: Boolean
) : EventLog(eventName, params, isReport) {
    companion object {
        /**
         * The menu name is always episode. Only the chosen item's name varies.
         */
        fun episodeMenuClick(itemName: String) = PlayMenuClickLog(
            "play_menu_click",
            arrayOf(
                "play_menu_name" to "episode",
                "play_menu_item_name" to itemName,
            ),
            true,
        )
    }
}
