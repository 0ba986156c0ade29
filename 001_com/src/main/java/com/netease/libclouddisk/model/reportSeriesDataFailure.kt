/*
 * Reports a series data failure by calling onResult(false) immediately, without suspending.
 */
package com.netease.libclouddisk.model

internal suspend fun reportSeriesDataFailure(
    onResult: (success: Boolean) -> Unit
) {
    onResult(false)
}
