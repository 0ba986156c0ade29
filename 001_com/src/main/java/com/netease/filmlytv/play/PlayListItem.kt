package com.netease.filmlytv.play

import com.netease.briritec.network.request.AutoSkipEmbyConfig

/**
 * A node of the player's doubly linked playlist. [tag] carries the IPlayer.Param the item plays
 * with. Times are in seconds: [skipStart]..[skipEnd] is the intro, [startDuration]..[lastDuration]
 * the outro, [introDuration]/[outroDuration] the relative offsets; [status] says where the skip
 * info came from ("none" when unknown).
 */
class PlayListItem(var playable: IPlayable, var tag: Any? = null) {

    var next: PlayListItem? = null
    var previous: PlayListItem? = null

    var position: Long = 0L
    var totalDuration: Long = 0L

    var introDuration: Long = 0L
    var outroDuration: Long = 0L
    var startDuration: Long = 0L
    var lastDuration: Long = 0L
    var skipStart: Long = 0L
    var skipEnd: Long = 0L

    var status: String = "none"

    fun isStatusKnown(): Boolean = status != "none"

    /** True when the item has a known intro range to skip. */
    fun shouldSkipIntro(): Boolean = isStatusKnown() && skipEnd > skipStart

    fun applySkipConfig(config: AutoSkipEmbyConfig) {
        skipStart = config.introStart
        skipEnd = config.introEnd
        startDuration = config.outroStart
        lastDuration = config.outroEnd
        introDuration = config.relativeBegin ?: 0L
        outroDuration = config.relativeEnd ?: 0L
    }

    override fun toString(): String =
        "PlayListItem($playable, status=$status, intro=$skipStart-$skipEnd, outro=$startDuration-$lastDuration, $position/$totalDuration)"
}
