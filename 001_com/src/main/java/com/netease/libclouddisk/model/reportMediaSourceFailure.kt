/*
 * Reports a media source failure by calling onResult(false); it never suspends.
 */
package com.netease.libclouddisk.model

internal suspend fun reportMediaSourceFailure(
    onResult: (success: Boolean) -> Unit
) {
    onResult(false)
}
