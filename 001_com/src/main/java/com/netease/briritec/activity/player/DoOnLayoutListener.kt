/*
 * Positions the net speed text once, after the first layout pass, when the widths of the views and
 * the height of the root are known.
 */
package com.netease.briritec.activity.player

import com.netease.briritec.activity.PlayerActivity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * 首次布局完成后设置 skipIntro 的 marginEnd，使其与进度条右侧对齐，并按根布局高度设置其位置。
 */
internal class DoOnLayoutListener(
    private val activity: PlayerActivity
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        // Removing itself first makes this a one-shot listener; otherwise every later layout
        // change would recompute and reassign the margins.
        v.removeOnLayoutChangeListener(this)

        val lp = activity.binding.netSpeedText.layoutParams as ConstraintLayout.LayoutParams
        // Gap from the seek bar's right edge to the controls layout's right edge; adding the bar's
        // right padding aligns the text's end with the end of the bar's content area.
        val endMargin = activity.binding.controlsLayout.right - activity.binding.seekBar.right
        lp.setMarginEnd(endMargin + activity.binding.seekBar.paddingRight)
        // 14% of the root height, e.g. a 1080 px root gives (0.14 * 1080).toInt() = 151 px.
        lp.bottomMargin = (0.14 * activity.binding.root.height).toInt()
        activity.binding.netSpeedText.layoutParams = lp
    }
}
