/*
 * Reports an item-detail failure by invoking the callback with code -1.
 */
package com.briritec.libplayer

internal suspend fun ((Int, String) -> Unit).reportItemDetailFailure() {
    this(-1, "")
}
