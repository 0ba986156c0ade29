/*
 * Runs the callback once, directly in the caller's coroutine.
 */
package com.briritec.libplayer

internal suspend fun finishUpdatePlaylist(onFinish: () -> Unit) {
    onFinish()
}
