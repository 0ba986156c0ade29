/*
 * Runs collectLandscapeCombined once the fragment's lifecycle is at least CREATED, cancels it on
 * destruction, and suspends the caller until then.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding

internal suspend fun MobileNumberAuthFragment.observeLandscapeCarrierWhileAlive(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding
) {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectLandscapeCombined(binding)
    }
}
