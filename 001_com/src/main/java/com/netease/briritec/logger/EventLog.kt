package com.netease.briritec.logger

/**
 * Null params entries drop optional keys; EventLogger filters them before sending.
 */
open class EventLog(val eventName: String, val params: Array<Pair<String, Any>?>, val sensorsEnabled: Boolean,) {
    val fcountEnabled = true
}
