/*
 * Holds a failure message and passes it to an optional callback on report.
 */
package com.velrezo.feedback

internal class StashInfoFailure(
    private val onFailure: ((String) -> Unit)?, private val message: String
) {
    suspend fun report(): Unit? {
        return onFailure?.invoke(message)
    }
}
