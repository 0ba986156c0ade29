/*
 * Zero-argument callback that puts the holder into one of two states: mode 0 sets editing off and
 * hides the list, and any other mode sets editing on and shows it.
 */
package com.netease.briritec.adapter

import android.view.View

class EditAlbumEmbyToggle(val holder: EditAlbumEmbyAdapter.EditAlbumEmbyVH, val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                holder.editing = false
                holder.binding.list.visibility = View.GONE
            }

            else -> {
                holder.editing = true
                holder.binding.list.visibility = View.VISIBLE
            }
        }
    }
}
