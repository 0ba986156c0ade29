/*
 * Reports the result of the sort-page confirm as a boolean submit_result in a sensors-bound
 * media_custom_home_submit event.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 在电视端拖拽排序页内，点击确定上报
 */
class MediaCustomHomeSubmitLog(submitResult: Boolean) :
    EventLog(EVENT_NAME, params = arrayOf(SUBMIT_RESULT to submitResult), sendToSensors = true) {
    companion object {
        private const val EVENT_NAME = "media_custom_home_submit"
        private const val SUBMIT_RESULT = "submit_result"
    }
}
