/*
 * Toggles the media library's empty area by mode: mode 0 shows or hides the media guide, mode 1
 * the video empty guide, and any other mode scrolls the list to the top when visible is true.
 */
package com.netease.briritec.fragment

import android.view.View
import com.airbnb.lottie.model.LottieCompositionCache
import com.netease.briritec.log.Ln

class MediaGuideToggler(
    private val visible: Boolean,
    private val fragment: MediaLibraryFragment,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                Ln.logError("MediaLibraryFragment", "showMediaGuide($visible)")
                fragment.binding.emptyContainer.visibility = if (visible) View.VISIBLE else View.GONE
                if (!visible) {
                    fragment.guideFragment?.let {
                        // Stops the guide animation only when the guide's views exist
                        it.view?.let { _ -> it.binding.guideAnimation.cancelAnimation() }
                        // Hiding the guide clears Lottie's global composition cache whenever a
                        // guide fragment exists, even if its view is gone.
                        LottieCompositionCache.getInstance().clear()
                    }
                }
            }

            1 -> {
                Ln.logError("MediaLibraryFragment", "showVideoEmptyGuide($visible)")
                fragment.binding.emptyContainer.visibility = if (visible) View.VISIBLE else View.GONE
            }

            else -> {
                if (visible) {
                    fragment.binding.mediaList.scrollToPosition(0)
                }
            }
        }
    }
}
