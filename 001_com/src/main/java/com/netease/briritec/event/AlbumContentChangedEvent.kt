/*
 * Data class pairing an album id with its type; equality compares both strings.
 */
package com.netease.briritec.event

data class AlbumContentChangedEvent(val albumId: String, val albumType: String)
