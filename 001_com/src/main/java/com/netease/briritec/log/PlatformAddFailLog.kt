/*
 * Builds the add_platform_fail event. It maps the platform key through platformNames, and a key
 * not in the map is sent as an empty name.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * Both error fields default to null and the source defaults to empty, so a call with only
 * platformType is valid.
 */
class PlatformAddFailLog(
    platformType: String,
    errorCode: Int? = null,
    errorMessage: String? = null,
    platformSource: String = "",
) : EventLog(
    "add_platform_fail",
    arrayOf(
        "add_platform_source" to platformSource,
        "platform_type" to (platformNames[platformType] ?: ""),
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
    ),
    true,
)
