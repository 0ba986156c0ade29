package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

// 资源管理首页-点击
class ResourcePageClickLog(
    pageName: String,
    itemName: String,
) : EventLog(
    eventName = "resource_page_click",
    params = arrayOf(
        "page_name" to pageName,
        "item_type" to "button",
        "item_name" to when (pageName) {
            "resource_import_resource" -> platformNames[itemName] ?: itemName
            "resource_add_platform" -> platformNames[itemName] ?: ""
            else -> itemName
        },
    ),
    sendToSensors = true,
)
