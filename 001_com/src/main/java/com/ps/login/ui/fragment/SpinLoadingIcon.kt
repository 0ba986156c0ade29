/*
 * Turns the close icon 45 degrees per 100 ms until cancelled, a full turn per 800 ms.
 */
package com.ps.login.ui.fragment

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend inline fun CoroutineScope.spinLoadingIcon(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding
) {
    while (isActive) {
        delay(100)
        // Starting from 0, this keeps rotation cycling 45 through 360.
        if (binding.closeIcon.rotation == 360f) binding.closeIcon.rotation = 0f
        binding.closeIcon.rotation += 45f
    }
}
