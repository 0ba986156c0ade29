/*
 * Builds three Baidu file nodes that differ only in name and update time. It checks that
 * FileTreeSorter.sortNodes, under the modified-time order, returns them in update-time order.
 */
package com.netease.briritec.utils

import com.netease.briritec.model.SortConfig
import com.netease.briritec.model.SortOrderBy
import com.netease.briritec.source.BaiduMediaFile
import com.netease.briritec.source.FileTreeNode
import org.junit.Assert.assertEquals
import org.junit.Test

/** The file browser's sort by modified time orders files by their update time. */
class FileTreeSorterTest {
    private fun node(name: String, updated: Long) =
        FileTreeNode(BaiduMediaFile("u1", "baidudrive", name, fileName = name, fileType = "video", updateTime = updated))

    @Test
    fun modifiedTimeOrdersByUpdateTime() {
        // With the flag set to true, the times 30, 10, 20 come out as 10 (b), 20 (c), 30 (a).
        val nodes = listOf(node("a.mp4", 30L), node("b.mp4", 10L), node("c.mp4", 20L))
        val sorted = FileTreeSorter.sortNodes(nodes, SortConfig(SortOrderBy.MODIFIED_TIME, true))
        assertEquals(listOf("b.mp4", "c.mp4", "a.mp4"), sorted.map { it.mediaFile!!.fileName() })
    }
}
