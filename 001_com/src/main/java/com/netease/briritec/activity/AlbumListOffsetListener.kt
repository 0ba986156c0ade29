/*
 * Fades the album list's app bar background in and swaps the title's visibility as the collapsing
 * header scrolls.
 */
package com.netease.briritec.activity

import androidx.core.graphics.ColorUtils
import com.google.android.material.appbar.AppBarLayout
import com.netease.briritec.utils.fadeIn
import com.netease.briritec.utils.fadeOut
import com.ps.framework.utils.UIUtils

class AlbumListOffsetListener(private val activity: AlbumListActivity, private val color: Int) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        activity.binding.apply {
            // The fade range is the content height minus the app bar height and a further 44dp.
            val scrollHeight = contentLayout.height - appBar.height - UIUtils.dipToPx(activity, 44F)
            // If the header is shorter than the app bar plus 44dp, there is no range to fade over.
            if (scrollHeight < 0) {
                return
            }
            // AppBarLayout reports offsets of zero or below, so negating one gives scrolled
            // distance; with scrollHeight 500 and offset -250 the fraction is 0.5 and the alpha is
            // 127.
            val bgPercentage = (-verticalOffset / scrollHeight.toFloat()).coerceIn(0f, 1f)
            appBar.setBackgroundColor(ColorUtils.setAlphaComponent(color, (bgPercentage * 255).toInt()))
            // The title fades out while the scroll is short of the full range and fades in once
            // the offset reaches -scrollHeight.
            if (verticalOffset + scrollHeight > 0) {
                titleText.fadeOut()
            }
            else {
                titleText.fadeIn()
            }
        }
    }
}
