/*
 * Holds one Boolean, updateVideo, which is false when the constructor argument is omitted.
 */
package com.netease.briritec.event

class CustomAlbumUpdateVideoEvent(val updateVideo: Boolean = false)
