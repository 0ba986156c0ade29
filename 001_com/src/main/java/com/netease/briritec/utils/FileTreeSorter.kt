/*
 * Sorts file tree nodes by the configured field and direction, and always places folder nodes
 * after all other nodes. The same comparator, reversed when descending, sorts each group.
 */
package com.netease.briritec.utils

import com.netease.briritec.model.SortConfig
import com.netease.briritec.model.SortOrderBy
import com.netease.briritec.source.FileTreeNode

object FileTreeSorter {
    fun sortNodes(nodes: List<FileTreeNode>, config: SortConfig): List<FileTreeNode> {
        val comparator = when (config.orderBy) {
            SortOrderBy.NAME -> FileTreeComparator.NAME
            SortOrderBy.MODIFIED_TIME -> FileTreeComparator.MODIFIED_TIME
            SortOrderBy.CREATED_TIME -> FileTreeComparator.CREATED_TIME
            SortOrderBy.FILE_SIZE -> FileTreeComparator.FILE_SIZE
        }.let { baseComparator ->
            if (config.ascending) baseComparator else baseComparator.reversed()
        }
        val directory = arrayListOf<FileTreeNode>()
        arrayListOf<FileTreeNode>().apply {
            nodes.forEach { tree ->
                if (tree.mediaFile?.displayName == "folder") {
                    directory.add(tree)
                } else {
                    add(tree)
                }
            }
        }.sortedWith(comparator).let {
            // For [folder A, file B] the result is [B, A], whatever the direction.
            return it + directory.sortedWith(comparator)
        }
    }
}
