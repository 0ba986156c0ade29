/*
 * Shows the create-album layout in a bottom sheet that opens fully expanded, can be swiped away
 * and is padded above the navigation bar. Tapping the close image, the content area or the footer
 * only dismisses the sheet. No result is passed back to the caller.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.briritec.databinding.DialogCreateAlbumBinding
import com.netease.briritec.utils.setOnClick

class CreateAlbumsDialog(context: Context, theme: Int) : BottomSheetDialog(context, theme) {
    private lateinit var binding: DialogCreateAlbumBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogCreateAlbumBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // configure the bottom sheet behavior
        behavior.skipCollapsed = false
        // With skipCollapsed false, the collapsed state is still used, and a maximal peek height
        // makes that state show the whole sheet.
        behavior.peekHeight = Int.MAX_VALUE
        behavior.isHideable = true

        // This runs on each insets dispatch, so the bottom padding follows the navigation bar
        // height. Returning the insets leaves them unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.root.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }

        binding.closeImage.setOnClick(true) {
            dismiss()
        }
        binding.contentLayout.setOnClick(true) {
            dismiss()
        }
        binding.footerLayout.setOnClick(true) {
            dismiss()
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
