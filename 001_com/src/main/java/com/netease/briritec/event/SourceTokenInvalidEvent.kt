/*
 * Data class pairing sourceId with a showTextDisConnected flag; equality uses both.
 */
package com.netease.briritec.event

data class SourceTokenInvalidEvent(val sourceId: String, val showTextDisConnected: Boolean)
