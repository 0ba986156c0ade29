/*
 * Reports a movie data failure by calling onResult(false) immediately, without suspending.
 */
package com.netease.libclouddisk.model

internal suspend fun reportMovieDataFailure(
    onResult: (success: Boolean) -> Unit
) {
    onResult(false)
}
