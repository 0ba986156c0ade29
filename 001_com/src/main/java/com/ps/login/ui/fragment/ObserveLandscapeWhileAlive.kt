/*
 * Runs collectLandscapeFlow while the fragment is at least CREATED; destruction cancels it, and
 * the caller stays suspended until then.
 */
package com.ps.login.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding

internal suspend fun MobileNumberAuthFragment.observeLandscapeWhileAlive(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding
) {
    repeatOnLifecycle(Lifecycle.State.CREATED) {
        collectLandscapeFlow(binding)
    }
}
