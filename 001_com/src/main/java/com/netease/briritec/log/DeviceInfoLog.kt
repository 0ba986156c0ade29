/*
 * Thin EventLog subclass passing event name, parameters and sensors flag straight to EventLog.
 */
package com.netease.briritec.log

import com.netease.briritec.logger.EventLog

class DeviceInfoLog constructor(eventName: String, params: Array<Pair<Any, Any>>?, sendToSensors: Boolean) :
        EventLog(eventName, params, sendToSensors)
