/*
 * Shows a popup of icon-and-text rows placed relative to an anchor view. The layout is inflated
 * during construction and set as the window's content. Each addTooltipItem call appends one row
 * whose tap goes through setOnClick with a DaoLambdaDispatcher built from the action, 26 and this
 * window. showAboveView sets focus, dismissal on outside touch, the animation and a transparent
 * background, then positions the window from the anchor's screen location.
 */
package com.netease.briritec.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.netease.briritec.R
import com.netease.filmlytv.database.dao.DaoLambdaDispatcher
import com.netease.briritec.databinding.LayoutTooltipBinding
import com.netease.briritec.databinding.ItemTooltipBinding
import com.netease.briritec.utils.setOnClick
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.getString
import com.ps.library.textview.CustomTextView

class TooltipPopupWindow(context: Context) : PopupWindow(context, null, 0) {

    companion object {
        const val INITIAL_VALUE = 0

        @JvmStatic
        fun addTooltipItem(
            tooltipPopupWindow: TooltipPopupWindow,
            stringRes: Int,
            iconRes: Int,
            onClickAction: (View) -> Unit
        ) {
            // With attachToRoot set to true, the row is appended to shapeableLayout right away, so
            // rows appear in the order they are added.
            val tooltipItem: CustomTextView =
                ItemTooltipBinding.inflate(LayoutInflater.from(tooltipPopupWindow.binding.root.context),
                    tooltipPopupWindow.binding.shapeableLayout,
                    true).root
            tooltipItem.text = getString(stringRes)
            tooltipItem.setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(tooltipPopupWindow.binding.root.context, iconRes),
                null,
                null,
                null
            )
            tooltipItem.setOnClick(true, DaoLambdaDispatcher(onClickAction, 26, tooltipPopupWindow))
        }
    }

    val binding = LayoutTooltipBinding.inflate(LayoutInflater.from(context)).also {
        contentView = it.root
    }

    /**
     * Wraps the action so its result is discarded and it fits the (View) -> Unit type that the
     * companion function takes.
     */
    fun addTooltipItem(stringRes: Int, iconRes: Int, onClickAction: (View) -> Any?) =
        addTooltipItem(this, stringRes, iconRes) { onClickAction(it) }

    fun showAboveView(view: View) {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.TooltipPopAnimation
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // PopupWindow.update() has no effect unless the window is already showing; on the first
        // show these settings take effect through showAtLocation.
        update()

        val locations = IntArray(2)
        view.getLocationOnScreen(locations)
        val context = binding.root.context
        val screenWidth = context.resources.displayMetrics.widthPixels
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // With END gravity the x offset is measured from the right edge in a left-to-right layout.
        // For a 1080 px screen, an anchor at x 900 that is 100 px wide and density 3.0, x is 1080
        // - 900 - 50 - 72 = 58, which puts the popup's right edge 72 px past the anchor's center.
        // The top edge sits 2 dp above the anchor's bottom.
        showAtLocation(
            view,
            Gravity.TOP or Gravity.END,
            screenWidth - locations[0] - view.width / 2 - UIUtils.dipToPx(context, 24f),
            locations[1] + view.height - UIUtils.dipToPx(context, 2f)
        )
    }
}
