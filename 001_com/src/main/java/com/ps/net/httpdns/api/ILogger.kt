/*
 * Logging sink taking plain strings at debug, error and info levels.
 */
package com.ps.net.httpdns.api

interface ILogger {
    fun logDebug(msg: String)

    fun logError(msg: String)

    fun logInfo(msg: String)
}
