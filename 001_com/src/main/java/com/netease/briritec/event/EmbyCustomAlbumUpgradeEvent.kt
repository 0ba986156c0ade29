/*
 * Data class with one Long count, so instances with equal counts are equal.
 */
package com.netease.briritec.event

data class EmbyCustomAlbumUpgradeEvent(val count: Long)
