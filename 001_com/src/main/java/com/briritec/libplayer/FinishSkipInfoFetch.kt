/*
 * Ends a skip info fetch by passing false to the callback.
 */
package com.briritec.libplayer

internal fun finishSkipInfoFetch(onFinish: (Boolean) -> Unit) {
    onFinish(false)
}
