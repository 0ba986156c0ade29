/*
 * Scrolls the verification screen's scroll view to its bottom whenever the decor view is more than
 * 80 dp taller than the binding root, which is taken to mean the keyboard is up.
 */
package com.ps.login.ui.fragment

import android.view.ViewTreeObserver
import com.ps.login.ext.dpToPx

internal class KeyboardLayoutListener(private val fragment: VerificationCodeFragment) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (!fragment.isResumed) return

        // With no activity or window the height is 0, so the difference is negative and nothing
        // scrolls.
        val height = fragment.activity?.window?.decorView?.height ?: 0
        val heightDiff = (height - fragment.bindingNormal.root.height).toFloat()
        if (heightDiff > fragment.bindingNormal.root.dpToPx(80f)) {
            val scrollView = fragment.bindingNormal.scrollView
            scrollView.smoothScrollTo(0, scrollView.height)
        }
    }
}
