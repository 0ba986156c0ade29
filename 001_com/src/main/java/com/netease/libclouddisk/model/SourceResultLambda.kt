/*
 * Wraps a Boolean callback; invoking it only ever reports false.
 */
package com.netease.libclouddisk.model

internal class SourceResultLambda(
    private val onResult: (Boolean) -> Unit
) {
    suspend operator fun invoke() {
        onResult(false)
    }
}
