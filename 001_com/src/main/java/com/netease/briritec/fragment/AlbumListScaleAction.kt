/*
 * When invoked, switches the fragment's first thumbnail to center-crop scaling if centerCrop is
 * set; otherwise it does nothing.
 */
package com.netease.briritec.fragment

import android.widget.ImageView

class AlbumListScaleAction(
    val centerCrop: Boolean,
    val fragment: AlbumListHeaderFragment,
) : Function0<Unit> {
    override fun invoke() {
        if (centerCrop) {
            fragment.binding.firstThumbnail.scaleType = ImageView.ScaleType.CENTER_CROP
        }
    }
}
