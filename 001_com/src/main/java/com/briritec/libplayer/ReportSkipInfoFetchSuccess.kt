/*
 * Calls the failure callback with code -1 and an empty message.
 */
package com.briritec.libplayer

private fun reportSkipInfoFetchSuccess(onFailed: (Int, String) -> Unit) {
    onFailed(-1, "")
}
