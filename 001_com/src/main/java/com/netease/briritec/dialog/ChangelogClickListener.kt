package com.netease.briritec.dialog

import android.view.View

/** Clicks of the changelog sheet: index 0 is the close image, 1 the button; both close the sheet. */
class ChangelogClickListener(private val dialog: ChangelogDialog, private val index: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
