/*
 * Global-layout callback whose index picks the activity it casts to: 0 is CreateAlbumActivity, 1
 * is EditSearchActivity, and any other index is ResourceLibEditSearchActivity. A mismatched index
 * throws ClassCastException.
 */
package com.netease.briritec.activity

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import com.netease.filmlytv.core.FilmlyActivity

class KeyboardLayoutListener(
    private val activity: FilmlyActivity,
    private val index: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        when (index) {
            0 -> {
                with(activity as CreateAlbumActivity) {
                    val r = Rect()
                    binding.root.getWindowVisibleDisplayFrame(r)
                    // Example: a 2000 px root with 1400 px visible hides 600 px, which is over the
                    // 300 px threshold, so the keyboard counts as shown.
                    val visibleHeight = r.height()
                    val rootHeight = binding.root.height
                    // Keyboard counts as shown when it hides more than 15% of the root view
                    val isKeyboard = rootHeight - visibleHeight > rootHeight * 0.15

                    // Global layout fires often, so this acts only when the visible height
                    // changes.
                    if (visibleHeight != lastVisibleHeight) {
                        lastVisibleHeight = visibleHeight
                        binding.o.isVisible = isKeyboard
                    }
                }
            }
            1 -> {
                (activity as EditSearchActivity).updateGridLayout()
            }
            else -> {
                (activity as ResourceLibEditSearchActivity).updateSpanCount()
            }
        }
    }
}
