/*
 * Retry button for a failed web page: it clears the shared load-error flag, reloads the web view
 * and restarts the progress bar animation, then hands the new animator back through a shared
 * reference.
 */
package com.ps.login.ui.fragment

import android.animation.ObjectAnimator
import android.view.View
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.internal.Ref

internal class WebReloadClickListener(
    private val loadError: Ref.BooleanRef,
    private val fragment: WebFragment,
    private val progressAnimator: Ref.ObjectRef<ObjectAnimator?>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        loadError.element = false
        fragment.binding.webView.reload()
        fragment.binding.progressBar.progress = 0
        fragment.binding.progressBar.alpha = 1f

        // Starts from the 0 just set; with a max of 100, the bar runs to 80 over 1600 ms.
        val animator = ObjectAnimator.ofInt(
            fragment.binding.progressBar, "progress", fragment.binding.progressBar.progress,
            (fragment.binding.progressBar.max * 0.8f).toInt()
        )
        animator.duration = 1600
        animator.start()
        progressAnimator.element = animator
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
