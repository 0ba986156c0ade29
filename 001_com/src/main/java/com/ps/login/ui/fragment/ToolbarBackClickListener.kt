/*
 * Back action for the verification screen's toolbar; whatever actionType it was built with, a
 * click calls popOrExit on the fragment.
 */
package com.ps.login.ui.fragment

import com.ps.common.components.toolbar.PSToolbar
import com.ps.login.ext.popOrExit

internal class ToolbarBackClickListener(private val fragment: VerificationCodeFragment, val actionType: Int) :
    PSToolbar.OnActionClickListener {
    override fun onActionClick() {
        when (actionType) {
            0 -> fragment.popOrExit()
            else -> fragment.popOrExit()
        }
    }
}
