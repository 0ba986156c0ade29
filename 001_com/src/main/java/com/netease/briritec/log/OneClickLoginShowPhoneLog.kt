/*
 * Builds the oneclick_login_show_phone event, which records whether showing the phone number
 * worked. A missing error code or message leaves a null entry.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class OneClickLoginShowPhoneLog(
    errorCode: Int?,
    errorMessage: String?,
    showResult: Boolean,
) : EventLog(
    "oneclick_login_show_phone",
    arrayOf(
        "show_result" to showResult,
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
    ),
    true,
)
