/*
 * Builds the platform_connect event. The platform name comes from platformNames, followed by the
 * connect type, the result and optional error fields.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class PlatformConnectLog(
    platformType: String,
    connectType: String,
    connectResult: Boolean,
    errorCode: Int?,
    errorMessage: String?
) : EventLog(
    "platform_connect",
    arrayOf(
        "platform_type" to (platformNames[platformType] ?: ""),
        "connect_type" to connectType,
        "connect_result" to connectResult,
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
    ),
    true,
) {
    // Shorthand for a successful connect: the result is set to true and both error fields to null,
    // so the array holds two null entries.
    constructor(
        platformType: String,
        connectType: String
    ) : this(
        platformType,
        connectType,
        true,
        null,
        null
    )
}
