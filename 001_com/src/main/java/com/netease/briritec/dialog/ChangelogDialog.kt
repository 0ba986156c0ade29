/*
 * Shows a changelog in a draggable bottom sheet: onCreate inflates the layout, opens the sheet at
 * full height and passes layout, inset and click events to listener objects that get this dialog,
 * while show defers to DialogUtils.canShow.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.briritec.databinding.DialogChangelogBinding
import com.netease.briritec.utils.setClickListener
import com.ps.framework.utils.DialogUtils

class ChangelogDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Set in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: DialogChangelogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DialogChangelogBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)

        // A maximal peek height together with skipCollapsed makes the sheet open expanded instead
        // of stopping at a partial height.
        behavior.apply {
            isDraggable = true
            peekHeight = Int.MAX_VALUE
            skipCollapsed = true
        }

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(ChangelogLayoutListener(this))

        ViewCompat.setOnApplyWindowInsetsListener(window!!.decorView, ChangelogInsetsListener(DEFAULT_INDEX, this))

        // The close image passes DEFAULT_INDEX (0) and the button passes 1, so one listener class
        // can tell the two apart.
        binding.closeImage.setClickListener(true, ChangelogClickListener(this, DEFAULT_INDEX))
        binding.button.setClickListener(true, ChangelogClickListener(this, 1))
    }

    override fun show() {
        if (DialogUtils.canShow(this)) {
            super.show()
        }
    }
}
