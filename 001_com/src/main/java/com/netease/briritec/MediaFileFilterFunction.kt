/*
 * Acts as a one-argument callback in two modes chosen by kind: kinds 0 and 1 return whether any
 * file in list has the same filePath() as the argument (false for an empty list), while any other
 * kind casts the argument to WebDAVMediaFile, appends it to list and returns Unit.
 */
package com.netease.briritec

import com.netease.briritec.source.MediaFile
import com.netease.briritec.source.WebDAVMediaFile

class MediaFileFilterFunction(val list: ArrayList<MediaFile>, val kind: Int) : Function1<Any?, Any> {

	override fun invoke(p1: Any?): Any {
		when (this.kind) {
			0 -> {
				val file = p1 as MediaFile
				return if (list.any { file.filePath() == it.filePath() }) {
					true
				} else {
					false
				}
			}
			1 -> {
				val file = p1 as MediaFile
				return if (list.any { file.filePath() == it.filePath() }) {
					true
				} else {
					false
				}
			}
			2 -> {
				val mediaFile = p1 as WebDAVMediaFile
				list.add(mediaFile)
				return Unit
			}
			else -> {
				val mediaFile = p1 as WebDAVMediaFile
				list.add(mediaFile)
				return Unit
			}
		}
	}

}
