/*
 * Updates a ResourceLibraryFragment from observed values, where mode decides what the value is. In
 * mode 0 an Int offset moves the content layout and the image view. Any other mode takes the
 * current list of download tasks and starts or stops the animation view, so that it plays only
 * while that list is non-empty.
 */
package com.netease.briritec.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.briritec.activity.MainTabConfigurator
import com.netease.briritec.log.Ln
import com.netease.briritec.utils.CarUtils

class ResourceLibraryUpdater(
    val fragment: ResourceLibraryFragment,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val value = p1 as Int
                val params = fragment.binding.contentLayout.layoutParams as ConstraintLayout.LayoutParams
                // The content margin comes from MainTabConfigurator.addCarOffset, while the image
                // is placed at the screen height plus the same offset.
                params.topMargin = MainTabConfigurator.addCarOffset(CarUtils, value)
                fragment.binding.contentLayout.layoutParams = params

                val imageParams = fragment.binding.imageView.layoutParams as ConstraintLayout.LayoutParams
                // With a screen height of 2000 and a value of 100, the image's top margin becomes
                // 2100.
                imageParams.topMargin = (CarUtils.getScreenHeight() + value)
                fragment.binding.imageView.layoutParams = imageParams
            }
            else -> {
                // p1 must be a List, and after this cast p1.size can be read below.
                val hasTask = (p1 as List<*>).isNotEmpty()
                Ln.logError("ResourceLibraryFragment", "download task: " + p1.size)
                // refreshPending mirrors the animation state, so lists with the same emptiness in
                // a row do nothing. For example, 3 tasks and then 2 tasks start the animation
                // once, and a later empty list cancels it.
                if (hasTask != fragment.refreshPending) {
                    if (hasTask) {
                        fragment.binding.animationView.playAnimation()
                    } else {
                        fragment.binding.animationView.cancelAnimation()
                    }
                    fragment.refreshPending = hasTask
                }
            }
        }
    }
}
