/*
 * Makes a fresh random UUID string to use as a session id.
 */
package com.netease.gpdd.fcount.util

import java.util.UUID

internal object Session {
    internal fun sessionId(): String {
        return UUID.randomUUID().toString()
    }
}
