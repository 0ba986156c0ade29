/*
 * Reports an episodes-info failure by invoking the callback with code -1.
 */
package com.briritec.libplayer

internal suspend fun ((Int, String) -> Unit).reportEpisodesInfoFailure() {
    this(-1, "")
}
