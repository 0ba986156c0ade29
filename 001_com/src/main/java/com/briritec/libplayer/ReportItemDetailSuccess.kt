/*
 * Reports item-detail success by invoking the no-argument callback directly.
 */
package com.briritec.libplayer

internal suspend fun (() -> Unit).reportItemDetailSuccess() {
    this()
}
