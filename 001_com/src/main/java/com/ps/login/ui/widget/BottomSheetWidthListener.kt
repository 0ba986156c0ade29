package com.ps.login.ui.widget

import android.content.DialogInterface
import android.view.ViewGroup

/** Lets the legal documents sheet span the whole width of the window once it shows. */
class BottomSheetWidthListener(private val fragment: LegalDocsBottomSheetDialog) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        fragment.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
