package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 文件修改记录-提交
class ResourceEditSubmitLog(
    submitResult: Boolean,
    errorCode: Int?,
    errorMessage: String?,
    filesCount: Int,
    changeFileCount: Int,
    remainFileCount: Int,
    otherFileCount: Int,
    mediaTypeBefore: String,
    mediaTypeAfter: String,
) : EventLog(
    eventName = "resource_edit_submit",
    params = arrayOf(
        "submit_result" to submitResult,
        errorCode?.let { "error_code" to it },
        errorMessage?.let { "error_message" to it },
        "files_count" to filesCount,
        "change_file_count" to changeFileCount,
        "remain_file_count" to remainFileCount,
        "other_file_count" to otherFileCount,
        "files_type_before" to mediaTypeBefore,
        "files_type_after" to mediaTypeAfter,
    ),
    sendToSensors = true,
)
