/*
 * Data class over one userId string, equal whenever the userIds match.
 */
package com.netease.briritec.event

data class EmbySourceValidEvent(val userId: String)
