/*
 * Immutable event value with a name, optional parameters and a timestamp.
 */
package com.netease.gpdd.fcount.model

internal data class EventFromUser(val name: String, val params: Map<String, Any>?, val timestamp: Long) {
}
