/*
 * Builds an app_launch_performance event that is not sent to sensors. Its first_page value is
 * always empty. Its load time is TraceTimeUtil.startTime, read when the object is constructed.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog
import com.netease.briritec.utils.TraceTimeUtil

/**
 * 统计首页渲染数据
 */
class AppLaunchPerformanceLog() :
    EventLog(
        EVENT_NAME,
        params = arrayOf(
            PAGE_NAME_KEY to "",
            PAGE_LOAD_TIME_KEY to TraceTimeUtil.startTime,
            null,
        ),
        sendToSensors = false
    ) {

    companion object {
        private const val EVENT_NAME = "app_launch_performance"
        private const val PAGE_NAME_KEY = "first_page"
        private const val PAGE_LOAD_TIME_KEY = "first_page_load_time"
    }

}
