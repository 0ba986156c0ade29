package com.briritec.libplayer

/**
 * Runs the finish callback of a play list update.
 */
internal suspend fun finishPlayListUpdate(onFinish: () -> Unit) {
    // The callback is plain and runs directly in the calling coroutine, with no dispatcher switch.
    onFinish()
}
