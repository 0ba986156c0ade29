/*
 * Builds an anchored sort menu as a PopupWindow. AlbumSortPopupWindow inflates
 * LayoutAlbumSortBinding as its content. Callers add rows in display order: addItemRes appends a
 * title row and addItem appends a clickable row. Both go through private binding extensions into
 * sortLayout. showAtAnchor should be called after the rows are added. It sets focus, outside-touch
 * and a transparent background, then places the popup just below the anchor, measured from the
 * screen's top-right corner.
 */
package com.netease.briritec.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.netease.briritec.R
import com.netease.briritec.databinding.LayoutAlbumSortBinding
import com.netease.briritec.databinding.LayoutItemAlbumSortBinding
import com.netease.briritec.databinding.LayoutItemAlbumSortTitleBinding
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.setClickEnabled
import com.ps.framework.utils.UIUtils
import com.ps.framework.utils.string

class AlbumSortPopupWindow(context: Context) :
    PopupWindow(context, null, 0) {
    companion object {
        const val ZERO = 0
    }

    val binding = LayoutAlbumSortBinding.inflate(LayoutInflater.from(context))

    init {
        contentView = binding.root

        elevation = ContextUtils.dpToPx(context, 3F).toFloat()
    }

    fun addItemRes(@StringRes itemRes: Int) {
        binding.addItem(itemRes)
    }

    /**
     * Puts the row into the layout at once, so a row added after the popup is showing appears in
     * it too. The callback's return value is ignored.
     */
    fun addItem(item: String, selected: Boolean, callback: (View) -> Any?) {
        // A click runs the callback and closes the popup.
        binding.addItem(item, selected) {
            callback(it)
            dismiss()
        }
    }

    fun showAtAnchor(anchorView: View) {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = R.style.cr
        setBackgroundDrawable(ColorDrawable(ZERO))
        update()

        // Filled with the anchor's screen coordinates, so the offsets below are screen-based, not
        // window-based.
        val anchorViewLocation = intArrayOf(ZERO, ZERO)
        anchorView.getLocationOnScreen(anchorViewLocation)

        val activity = binding.root.context
        val width = activity.resources.displayMetrics.widthPixels
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)

        // With END gravity, x is the distance from the right edge. For a 1080px screen and an
        // anchor at x 900 that is 100 wide: 1080 - 900 - 50 = 130, less dipToPx(24). y is the
        // anchor's bottom, raised by dipToPx(2).
        showAtLocation(
            anchorView,
            Gravity.END or Gravity.TOP,
            (width - anchorViewLocation[0] - (anchorView.width / 2)) - UIUtils.dipToPx(
                activity,
                24F,
            ),
            anchorViewLocation[1] + anchorView.height - UIUtils.dipToPx(activity, 2F),
        )
    }
}

/**
 * The row is inflated against sortLayout without attaching, so it gets that parent's layout
 * params, and is then added at the end. Only a selected row gets a start drawable, and it replaces
 * any compound drawables set on the row.
 */
private fun LayoutAlbumSortBinding.addItem(item: String, selected: Boolean, function: (View) -> Unit) {
    val ctv = LayoutItemAlbumSortBinding.inflate(
        LayoutInflater.from(root.context),
        sortLayout,
        false,
    ).root.apply {
        text = item
        if (selected) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                ContextCompat.getDrawable(root.context, R.drawable.s2),
                null,
                null,
                null,
            )
        }
    }
    ctv.setClickEnabled(enabled = true, nonNullAction = function)
    sortLayout.addView(ctv)
}

/**
 * Title rows get no click handler and have no selected state.
 */
private fun LayoutAlbumSortBinding.addItem(@StringRes itemRes: Int) {
    val ctv = LayoutItemAlbumSortTitleBinding.inflate(
        LayoutInflater.from(root.context),
        sortLayout,
        false,
    ).root.apply {
        text = itemRes.string
    }
    sortLayout.addView(ctv)
}
