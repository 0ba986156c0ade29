/*
 * A coroutine body that asks the player activity to start playing the given URI through
 * startPlayerWithCache, passing false as the second argument.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

internal class TryQuickStartTask(
    private val activity: PlayerActivity,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.startPlayerWithCache(uri, false)
    }
}
