/*
 * Orders media files by the length of their file paths, shortest first.
 */
package com.netease.briritec.fragment

import com.netease.briritec.source.MediaFile

internal class MediaFileLengthComparator : Comparator<MediaFile> {
    override fun compare(o1: MediaFile, o2: MediaFile): Int = compareValues(o1.filePath().length, o2.filePath().length)
}
