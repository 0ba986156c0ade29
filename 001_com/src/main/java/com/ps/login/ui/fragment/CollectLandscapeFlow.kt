package com.ps.login.ui.fragment

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding

internal suspend inline fun MobileNumberAuthFragment.collectLandscapeFlow(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding
) {
    // Suspends for as long as loadingState emits, until the surrounding coroutine is cancelled.
    loginViewModel.loadingState.collect(LandscapeLoadingCollector(binding))
}
