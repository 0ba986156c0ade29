/*
 * Immutable event record whose optional parameter map allows null values, plus a timestamp.
 */
package com.netease.gpdd.fcount.model

internal data class LogEventRecord(val name: String, val params: Map<String, Any?>?, val tsMills: Long) {
}
