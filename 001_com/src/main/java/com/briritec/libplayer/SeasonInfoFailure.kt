package com.briritec.libplayer

/**
 * Reports a failed season request with code -1 and an empty message.
 */
internal fun reportSeasonInfoFailure(onFailed: (Int, String) -> Unit) {
    // This is the same -1 and empty-message failure the Volley error paths report.
    onFailed(-1, "")
}
