/*
 * Represents one node of a file tree, holding an optional media file, a parent link, a mutable
 * list of child nodes, selection and import flags, and an optional scrape result, all of which can
 * be written to a Parcel.
 */
package com.netease.briritec.source

import android.os.Parcelable
import com.netease.briritec.network.request.MediaFileInfoResult
import kotlinx.parcelize.Parcelize

/**
 * 文件树的节点
 */
@Parcelize
class FileTreeNode(
    var mediaFile: MediaFile? = null,
    var parent: FileParent? = null,
    val children: ArrayList<FileTreeNode> = ArrayList(),
    var selected: Boolean = false,
    var scrapeInfo: MediaFileInfoResult? = null,
    var onlyImport: Boolean = false
) : Parcelable {
    /**
     * Compares all six properties, including the children list, which calls equals on each child
     * node in turn, so two nodes are equal only if their whole subtrees match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileTreeNode) return false

        if (mediaFile != other.mediaFile) return false
        if (parent != other.parent) return false
        if (children != other.children)
            return false
        if (selected != other.selected) return false
        if (scrapeInfo != other.scrapeInfo) return false
        if (onlyImport != other.onlyImport) return false

        return true
    }

    /**
     * Combines the same six properties that equals compares, so the hash also visits every child.
     */
    override fun hashCode(): Int {
        var result = mediaFile?.hashCode() ?: 0
        result = 31 * result + (parent?.hashCode() ?: 0)
        result = 31 * result + children.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + (scrapeInfo?.hashCode() ?: 0)
        result = 31 * result + onlyImport.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints only the child count rather than the children themselves, so output stays short
        // for deep trees.
        return "FileTreeNode(mediaFile=$mediaFile" +
                " parent=$parent" +
                " childrenCount=${children.size}" +
                " selected=$selected" +
                " scrapeInfo=$scrapeInfo" +
                " onlyImport=$onlyImport)"
    }
}
