/*
 * Builds the add_platform_success event with the source, the result type and the platform name.
 * The name is looked up in platformNames and falls back to empty for unknown keys.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class PlatformAddSuccessLog(
    platformType: String,
    resultType: String,
    platformSource: String,
) : EventLog(
    "add_platform_success",
    arrayOf(
        "add_platform_source" to platformSource,
        "platform_type" to (platformNames[platformType] ?: ""),
        "result_type" to resultType,
    ),
    true,
)
