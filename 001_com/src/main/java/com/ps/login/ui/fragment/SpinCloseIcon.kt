/*
 * Turns the close icon 45 degrees every 100 ms for as long as the calling coroutine scope stays
 * active.
 */
package com.ps.login.ui.fragment

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.spinCloseIcon(binding: PsLoginFragmentMobileNumberAuthBinding) {
    while (isActive) {
        delay(100)
        // 315 plus 45 lands exactly on 360, which is reset to 0 so the next step gives 45.
        if (binding.closeIcon.rotation == 360f)
            binding.closeIcon.rotation = 0f
        binding.closeIcon.rotation += 45f
    }
}
