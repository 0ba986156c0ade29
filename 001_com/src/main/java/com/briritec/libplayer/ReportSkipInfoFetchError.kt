/*
 * Reports a skip info fetch error with code -1 and an empty message.
 */
package com.briritec.libplayer

private fun reportSkipInfoFetchError(onFailed: (Int, String) -> Unit) {
    onFailed(-1, "")
}
