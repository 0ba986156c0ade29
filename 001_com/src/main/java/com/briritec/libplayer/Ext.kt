package com.briritec.libplayer

import com.netease.briritec.log.Ln
import com.netease.filmlytv.play.PlayListItem

fun PlayListItem.applySkipInfo(): Boolean {
    val param = this.tag as? IPlayer.Param ?: return false

    if (totalDuration <= 0 ||
        introDuration + outroDuration < totalDuration
    ) {
        if (introDuration > param.startFrom) {
            Ln.logError("PLAY", "apply skip info success: $introDuration > ${param.startFrom}")
            param.startFrom = introDuration
            return true
        }
    } else {
        Ln.logError("PLAY", "apply skip info failed: $introDuration + $outroDuration > $totalDuration")
        return false
    }

    Ln.logError("PLAY", "apply skip info failed.")
    return false
}
