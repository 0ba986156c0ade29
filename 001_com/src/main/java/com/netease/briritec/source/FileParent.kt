/*
 * A parcelable chain of parents that ends at null, with a selected flag on each node.
 */
package com.netease.briritec.source

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FileParent(
    val parent: FileParent? = null,
    val selected: Boolean = false,
) : Parcelable {
    companion object
}
