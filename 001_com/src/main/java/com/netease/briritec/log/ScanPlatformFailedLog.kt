package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 扫描失败事件
class ScanPlatformFailedLog(
    filesCount: Int,
    videoFileCount: Int,
    failSection: String,
    errorCode: String,
    errorMessage: String,
) :
    EventLog(
        eventName = "scan_platform_fail",
        params = arrayOf("files_count" to filesCount,
            "video_file_count" to videoFileCount,
            "fail_section" to failSection,
            "error_code" to errorCode,
            "error_message" to errorMessage,),
        sendToSensors = true,
    )
