package com.netease.briritec.dialog

import android.view.View
import com.netease.briritec.R

class HttpProtocolClickListener(private val fragment: HttpProtocolSelectDialogFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        if (kind == 0) {
            fragment.d(false, false)
        } else {
            if (kind == 1) {
                // Both icons are set each time, so exactly one shows as selected. The value
                // returned is exactly "HTTP" or "HTTPS".
                fragment.binding.httpCheckImage.setImageResource(R.drawable.ic_select)
                fragment.binding.httpsCheckImage.setImageResource(R.drawable.ic_unselect)
                fragment.returnSelection("HTTP")
            } else {
                fragment.binding.httpCheckImage.setImageResource(R.drawable.ic_unselect)
                fragment.binding.httpsCheckImage.setImageResource(R.drawable.ic_select)
                fragment.returnSelection("HTTPS")
            }
        }
    }
}
