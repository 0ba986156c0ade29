/*
 * Holds an optional sourceId that defaults to null when it is omitted.
 */
package com.netease.briritec.event

class SourceUpdateEvent(val sourceId: String? = null)
