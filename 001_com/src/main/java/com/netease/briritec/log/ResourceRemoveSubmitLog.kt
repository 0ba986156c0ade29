package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 资源删除-提交
class ResourceRemoveSubmitLog(
    errorCode: Int?,
    platformType: String,
    errorMessage: String?,
    submitResult: Boolean,
) : EventLog(
    eventName = "resource_remove_submit",
    params = arrayOf(
        "platform_type" to (platformNames[platformType] ?: ""),
        "submit_result" to submitResult,
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
    ),
    sendToSensors = true,
)
