package com.briritec.libplayer

/**
 * Runs the success callback of a play URL resolution.
 */
internal fun notifyResolvePlayUrlSuccess(onSuccess: () -> Unit) {
    // The callback runs on the caller's thread. Nothing here switches to the main thread.
    onSuccess()
}
