/*
 * Copies the four pixel margins from a UIOption's toolbar settings onto a PSToolbar's layout
 * params, then assigns them back so the toolbar is laid out again.
 */
package com.ps.login.util

import android.view.ViewGroup
import com.ps.common.components.toolbar.PSToolbar
import com.ps.login.options.UIOption

internal object UIOptionHelper {
    @JvmStatic
    fun applyToolbarMargins(toolbar: PSToolbar, option: UIOption?) {
        // Without an option, the toolbar keeps its current margins.
        if (option == null) return

        val toolbarOption = option.toolbarOption
        // The toolbar's parent must give it MarginLayoutParams, or this cast throws.
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams

        toolbarOption.let {
            val marginStart = it.marginStartPx
            val marginTop = it.marginTopPx
            val marginEnd = it.marginEndPx
            val marginBottom = it.marginBottomPx

            params.marginStart = marginStart
            params.topMargin = marginTop
            params.marginEnd = marginEnd
            params.bottomMargin = marginBottom
        }


        toolbar.layoutParams = params
    }
}
