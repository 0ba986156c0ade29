/*
 * When invoked, marks the legal documents as accepted, waits 200 ms, then starts quick login on
 * the fragment's lifecycle scope.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ShowCancelAfterDelay(
    private val fragment: MobileNumberAuthFragment
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.loginViewModel.setLegalDocsChecked(true)
            delay(200)
            fragment.startQuickLogin()
        }
    }
}
