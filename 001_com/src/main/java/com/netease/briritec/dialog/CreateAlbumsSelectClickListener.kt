package com.netease.briritec.dialog

import android.view.View
import com.netease.briritec.log.Ln

class CreateAlbumsSelectClickListener(private val fragment: CreateAlbumsSelectDialogFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 0) {
            // Kind 0 empties the selection and redraws every row; any other kind only calls
            // dismiss().
            val adapter = fragment.adapter
            Ln.logError("CreateAlbumsSelectAdapter", "clearSelect")
            adapter.selectedItems.clear()
            adapter.notifyDataSetChanged()
        } else {
            fragment.dismiss()
        }
    }
}
