package com.ps.login.ui.fragment

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest

internal suspend inline fun MobileNumberAuthFragment.collectLandscapeFlow(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding
) {
    // Suspends for as long as loading emits, until the surrounding coroutine is cancelled; the icon spins while loading.
    viewModel.loading.collectLatest { if (it) coroutineScope { spinLoadingIcon(binding) } }
}
