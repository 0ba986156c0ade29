/*
 * Immutable event value whose parameters are held as one string, with an optional timestamp.
 */
package com.netease.gpdd.fcount.model

internal data class FCountEvent(
    val uuid: String,
    val appKey: String,
    val eventName: String,
    val eventParams: String,
    val originatingTimeStamp: Long?,
) {
}
