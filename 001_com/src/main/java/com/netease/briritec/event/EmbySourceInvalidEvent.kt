/*
 * Data class holding a userId; two instances with the same userId are equal.
 */
package com.netease.briritec.event

data class EmbySourceInvalidEvent(val userId: String)
