/*
 * Toolbar back-action listener for the mobile-number auth fragment. Both mode branches call
 * popOrExit on the fragment, so every mode value has the same result.
 */
package com.ps.login.ui.fragment

import com.ps.common.components.toolbar.PSToolbar
import com.ps.login.ext.popOrExit

class MobileNumberAuthBackListener(
    private val fragment: MobileNumberAuthFragment,
    private val mode: Int,
) : PSToolbar.OnActionClickListener {

    override fun onActionClick() {
        when (mode) {
            0 -> {
                fragment.popOrExit()
            }
            else -> {
                fragment.popOrExit()
            }
        }
    }
}
