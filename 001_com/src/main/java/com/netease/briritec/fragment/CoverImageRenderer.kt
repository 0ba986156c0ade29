/*
 * Configures and handles a capped Glide bitmap load for the album header cover. Mode 1 wires the
 * target's start, value, complete and cancel callbacks, and the mode 0 copy it installs draws each
 * bitmap that is delivered.
 */
package com.netease.briritec.fragment

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.netease.briritec.utils.CappedTargetScope
import kotlinx.coroutines.launch

class CoverImageRenderer(
    private val fragment: AlbumListHeaderFragment,
    private val animate: Boolean,
    private val mode: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val bitmap = value as Bitmap
                fragment.binding.coverImage.setImageBitmap(bitmap)
                // The blurred backdrop is rendered only when animate is set, but the main color is
                // extracted for every bitmap; both run in the fragment's lifecycleScope.
                if (animate) {
                    fragment.lifecycleScope.launch {
                        fragment.renderBlurredCover(bitmap)
                    }
                }
                fragment.lifecycleScope.launch {
                    fragment.extractMainColor(bitmap)
                }
            }

            else -> {
                val target = value as CappedTargetScope<Bitmap>
                target.onStart = CoverPlaceholderSetter(fragment, 0)
                target.onValue = CoverImageRenderer(fragment, animate, 0)
                target.onComplete = AlbumListScaleAction(animate, fragment)
                target.onCancel = CoverPlaceholderSetter(fragment, 1)
            }
        }
    }
}
