/*
 * Event record read by EventLogger; null params become empty, and FCount reporting is always
 * enabled.
 */
package com.netease.briritec.logger

open class EventLog(val eventName: String?, params: Array<out Pair<Any, Any?>?>?, sendToSensors: Boolean,) {
    val params: Array<out Pair<Any, Any?>?> = params ?: emptyArray()
    val sensorsEnabled = sendToSensors
    val fcountEnabled = true
}
