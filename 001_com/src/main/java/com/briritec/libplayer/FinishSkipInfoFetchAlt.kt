/*
 * File-private counterpart that also reports false to its callback.
 */
package com.briritec.libplayer

private fun finishSkipInfoFetchAlt(onFinish: (Boolean) -> Unit) {
    onFinish(false)
}
