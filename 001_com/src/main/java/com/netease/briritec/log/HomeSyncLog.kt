/*
 * Event log with null name and parameters, never sent to sensors.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

/**
 * 事件名与参数均为空。
 */
class HomeSyncLog protected constructor() : EventLog(null, null, false) {
    companion object
}
