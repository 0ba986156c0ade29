/*
 * Orders file tree nodes by one media-file field, chosen once at construction, and offers a
 * prebuilt shared instance for each field.
 */
package com.netease.briritec.utils

import com.netease.briritec.source.FileTreeNode

/**
 * Sorts ascending: 0 by name in Chinese natural order, 1 by create time, 2 by update time, any other
 * value by file size.
 */
class FileTreeComparator(private val sortField: Int) : Comparator<FileTreeNode> {
    override fun compare(o1: FileTreeNode, o2: FileTreeNode): Int {
        when (sortField) {
            0 -> {
                // A node without a media file compares as an empty name.
                return NaturalOrderComparator.compareNatural(o1.mediaFile?.fileName() ?: "", o2.mediaFile?.fileName() ?: "")
            }

            1 -> {
                // A missing media file counts as time 0L, so it sorts before any node with a
                // positive create time.
                return (o1.mediaFile?.createTime ?: 0L).compareTo(o2.mediaFile?.createTime ?: 0L)
            }

            2 -> {
                return (o1.mediaFile?.updateTime ?: 0L).compareTo(o2.mediaFile?.updateTime ?: 0L)
            }

            else -> {
                // Field 3 and every unlisted value land here; given sizes 10L and 0L, the 0L node
                // comes first.
                return (o1.mediaFile?.fileSize ?: 0L).compareTo(o2.mediaFile?.fileSize ?: 0L)
            }
        }
    }

    /**
     * These instances hold only the field, so one instance can serve any number of sorts.
     */
    companion object {
        @JvmField val NAME = FileTreeComparator(0)
        @JvmField val CREATED_TIME = FileTreeComparator(1)
        @JvmField val MODIFIED_TIME = FileTreeComparator(2)
        @JvmField val FILE_SIZE = FileTreeComparator(3)
    }
}
