/*
 * Builds a focusable popup from layout_only_import_popup that a touch outside closes. Each of its
 * two rows runs a PopupToggleAction that holds this popup and a FileTreeCallback for the activity,
 * and the close image dismisses the popup. updateCheckBoxes shows exactly one of the two check
 * marks, and the constructor calls it with the activity's current isOnlyImportMode so the popup
 * opens showing the current choice.
 */
package com.netease.briritec.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import com.netease.briritec.R
import com.netease.briritec.activity.FileTreeActivity
import com.netease.briritec.activity.FileTreeCallback
import com.netease.briritec.databinding.LayoutOnlyImportPopupBinding

class OnlyImportPopupWindow(activity: FileTreeActivity) : PopupWindow(activity) {

    companion object {
        const val defaultState = 0
    }

    private val binding: LayoutOnlyImportPopupBinding

    init {
        // The view is inflated with no parent because the PopupWindow becomes its container once
        // it is set as the content view.
        val rootView = LayoutInflater.from(activity).inflate(
            R.layout.layout_only_import_popup, null, false
        )
        binding = LayoutOnlyImportPopupBinding.bind(rootView)
        contentView = rootView
        animationStyle = R.style.OnlyImportPopupWindowAnimation
        isFocusable = true
        isOutsideTouchable = true
        // On older Android versions a PopupWindow needs a background before outside touches will
        // dismiss it. A transparent one keeps the layout's own look.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The first row turns "only import" on, the second off (PopupToggleAction kinds 0 and 1).
        binding.contentLayout.setOnClickListener(PopupToggleAction(this, FileTreeCallback(activity, 4), 0)::invoke)
        binding.footerLayout.setOnClickListener(PopupToggleAction(this, FileTreeCallback(activity, 4), 1)::invoke)
        binding.closeImage.setOnClickListener { dismiss() }
        updateCheckBoxes(activity.isOnlyImportMode)
    }

    fun updateCheckBoxes(isBoth: Boolean) {
        // Exactly one mark is visible: true shows the "both" check and hides the "only resource"
        // check, and false does the reverse.
        binding.onlyImportPopupCheckBoth.setVisibility(if (isBoth) View.VISIBLE else View.GONE)
        binding.onlyImportPopupCheckOnlyResource.setVisibility(if (!isBoth) View.VISIBLE else View.GONE)
    }
}
