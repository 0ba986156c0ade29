/*
 * Builds the delete_platform event with the mapped platform name, the outcome and optional error
 * fields. Note that errorCode comes first in the argument order.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class PlatformDeleteLog(
    errorCode: Int?,
    platformType: String,
    errorMessage: String?,
    deleteResult: Boolean,
) : EventLog(
    "delete_platform",
    arrayOf(
        "platform_type" to (platformNames[platformType] ?: ""),
        "delete_result" to deleteResult,
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
    ),
    true,
)
