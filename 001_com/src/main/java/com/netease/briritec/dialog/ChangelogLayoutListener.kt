package com.netease.briritec.dialog

import android.view.ViewTreeObserver
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** Once the changelog sheet has been laid out, opens it fully expanded and stops listening. */
class ChangelogLayoutListener(private val dialog: ChangelogDialog) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        dialog.binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
