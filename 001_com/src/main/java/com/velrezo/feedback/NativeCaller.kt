/*
 * Defines a nested data class that pairs an optional string with an integer code.
 */
package com.velrezo.feedback

class NativeCaller {
    data class Response(
        val data: String? = null,
        val code: Int = 0
    ) {
        companion object
    }
}
