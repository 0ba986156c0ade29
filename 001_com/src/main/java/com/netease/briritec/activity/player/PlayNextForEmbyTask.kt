/*
 * A coroutine body that asks the player activity to play the next Emby item, passing the chatty
 * flag through unchanged.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import kotlinx.coroutines.CoroutineScope

internal class PlayNextForEmbyTask(
    private val activity: PlayerActivity,
    private val chatty: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.playNextForEmby(chatty)
    }
}
