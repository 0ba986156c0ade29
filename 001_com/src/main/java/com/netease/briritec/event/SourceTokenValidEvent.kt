/*
 * Data class over one sourceId string, so instances are equal when their ids match.
 */
package com.netease.briritec.event

data class SourceTokenValidEvent(val sourceId: String)
