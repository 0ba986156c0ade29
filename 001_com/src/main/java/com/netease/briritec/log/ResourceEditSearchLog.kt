package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 文件修改记录-搜索
class ResourceEditSearchLog(
    platform: String,
    searchQuery: String,
    allSearchResult: String,
    errorCode: Int?,
    errorMessage: String?,
) : EventLog(
    eventName = "resource_edit_search",
    params = arrayOf(
        "platform_type" to (platformNames[platform] ?: ""),
        "search_query" to searchQuery,
        "all_search_result" to allSearchResult,
        errorCode?.let { "error_code" to it.toString() },
        errorMessage?.let { "error_message" to it },
    ),
    sendToSensors = true,
)
