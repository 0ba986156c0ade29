/*
 * Shows FilterItem options in a bottom sheet through CreateAlbumsSelectAdapter, in single-select
 * or multi-select mode, starting from the given selection. In multi-select mode a header acts as a
 * select-all or select-none toggle. The result is delivered from onDetachedFromWindow, which
 * passes the adapter's selected nodes to onConfirm. Because of this, closing by button, by swipe
 * or by a single-select pick all report the current selection.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.briritec.R
import com.netease.briritec.adapter.CreateAlbumsSelectAdapter
import com.netease.briritec.databinding.DialogCreateAlbumSelectBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.model.FilterItem
import com.netease.briritec.utils.setOnClick
import com.ps.framework.utils.getResString

class CreateAlbumsSelectDialog(
    context: Context,
    val multiSelect: Boolean,
    val options: ArrayList<FilterItem>,
    val selectedOptions: ArrayList<FilterItem>,
    val title: String,
    val onConfirm: (List<FilterItem>) -> Unit
) : BottomSheetDialog(context, R.style.Theme_Filmly_AppBottomSheetDialog) {
    private val logTag = "CreateAlbumsSelectDialogFragment"
    private lateinit var binding: DialogCreateAlbumSelectBinding
    /**
     * This callback dismisses only in single-select mode, so one pick closes the sheet and
     * detaching then reports it. In multi-select mode the sheet stays open.
     */
    private val adapter = CreateAlbumsSelectAdapter(multiSelect) {
        if (!multiSelect) dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCreateAlbumSelectBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The label is the resource string followed directly by the title, with no separator
        // added.
        binding.confirmText.text = "${getResString(R.string.options_by)}$title"

        // configure the bottom sheet behavior
        behavior.skipCollapsed = false
        behavior.peekHeight = Int.MAX_VALUE
        behavior.isHideable = true

        // The title view works as the select-all toggle, so it is visible only when several items
        // can be chosen.
        binding.titleText.isVisible = multiSelect

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.root.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }

        val screenHeight = context.resources.displayMetrics.heightPixels
        binding.albumList.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // The list is capped at 60% of the screen height, for example 1440 px on a 2400 px
            // screen.
            matchConstraintMaxHeight = (screenHeight * 0.6).toInt()
        }

        binding.titleText.setOnClick(true) {
            // toggle between selecting all options and selecting none
            if (adapter.getSelectedNodes().size == options.size) {
                // Only the counts are compared, so if every option is already selected, the
                // selection is cleared. Otherwise all options are selected.
                adapter.update(options, arrayListOf())
            } else {
                adapter.update(options, options)
            }
        }
        binding.closeImage.setOnClick(true) {
            dismiss()
        }

        binding.albumList.adapter = adapter
        // The adapter is attached first and then filled with the options and the caller's initial
        // selection.
        adapter.update(options, selectedOptions)
    }

    override fun onDetachedFromWindow() {
        val sorted = adapter.getSelectedNodes()
        Ln.log(
            logTag,
            "onDetachedFromWindow, ${sorted.size}, $sorted"
        )
        // onConfirm runs on every detach, before the superclass call, whatever way the dialog was
        // closed.
        onConfirm(sorted)
        super.onDetachedFromWindow()
    }

    companion object {
        val DEFAULT_INDEX = 0
    }
}
