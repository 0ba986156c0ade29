/*
 * Shows the bg drawable on the header cover in mode 0, used on load start, and clears the cover in
 * any other mode, used on cancel.
 */
package com.netease.briritec.fragment

import com.netease.briritec.R

class CoverPlaceholderSetter(
    private val fragment: AlbumListHeaderFragment,
    private val mode: Int
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> fragment.binding.coverImage.setImageResource(R.drawable.bg)
            else -> fragment.binding.coverImage.setImageBitmap(null)
        }
    }
}
