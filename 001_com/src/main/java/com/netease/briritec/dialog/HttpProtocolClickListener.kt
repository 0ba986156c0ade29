/*
 * Handles clicks in the HTTP/HTTPS picker. Kind 0 closes it, and kind 1 checks HTTP, unchecks
 * HTTPS and reports "HTTP". Any other kind does the reverse and reports "HTTPS".
 */
package com.netease.briritec.dialog

import android.view.View
import com.netease.briritec.R

class HttpProtocolClickListener(private val fragment: HttpProtocolSelectDialogFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 0) {
            fragment.dismiss()
        } else {
            if (kind == 1) {
                // Both icons are set on every pick, so exactly one row shows as selected.
                fragment.binding.httpCheck.setImageResource(R.drawable.icon_selector)
                fragment.binding.httpsCheck.setImageResource(R.drawable.icon_unselector)
                fragment.returnSelection("HTTP")
            } else {
                fragment.binding.httpCheck.setImageResource(R.drawable.icon_unselector)
                fragment.binding.httpsCheck.setImageResource(R.drawable.icon_selector)
                fragment.returnSelection("HTTPS")
            }
        }
    }
}
