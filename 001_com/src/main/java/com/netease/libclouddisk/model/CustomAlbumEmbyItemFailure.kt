/*
 * Builds a coroutine block that reports failure by passing false to onResult.
 */
package com.netease.libclouddisk.model

import kotlinx.coroutines.CoroutineScope

internal fun customAlbumEmbyItemFailure(onResult: (ok: Boolean) -> Unit): suspend CoroutineScope.() -> Unit = {
    onResult(false)
}
