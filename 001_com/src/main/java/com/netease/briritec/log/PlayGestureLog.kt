/*
 * Builds the play_gesture event, turning the gesture code into a name with GestureType.getName.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.model.GestureType

class PlayGestureLog(
    gestureType: Int,
) : EventLog(
    "play_gesture",
    arrayOf(
        "gesture_type" to GestureType.getName(gestureType),
    ),
    true,
)
