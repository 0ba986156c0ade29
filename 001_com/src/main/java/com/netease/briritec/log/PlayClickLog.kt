/*
 * Builds the play_click event for a player button or a menu item. The two companion factories fill
 * in item_type and leave the other kind's field null.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.Location

class PlayClickLog(
    itemType: String,
    buttonName: String?,
    menuItemName: String?,
    duration: Long?,
) : EventLog(
    "play_click",
    arrayOf(
        "item_type" to itemType,
        buttonName?.let { "button_name" to it },
        null,
        menuItemName?.let { "menu_item_name" to it },
        duration?.let { "play_duration" to it / 1000 },
    ),
    true,
) {
    companion object {
        /**
         * The button name is the Location's name, and the duration is passed on as it is,
         * nullable.
         */
        fun buttonClick(location: Location.View, duration: Long?) = PlayClickLog(
            "button",
            location.name,
            null,
            duration,
        )

        fun menuItemClick(menuItemName: String) = PlayClickLog(
            "menu_item",
            null,
            menuItemName,
            null,
        )
    }
}
