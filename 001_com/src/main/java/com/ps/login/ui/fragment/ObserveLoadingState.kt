package com.ps.login.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Spins the close icon while the number-auth view model is loading, while the lifecycle
 * block runs.
 */
private suspend fun MobileNumberAuthFragment.observeLoadingState(binding: PsLoginFragmentMobileNumberAuthBinding) {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.loading
            .collectLatest { if (it) coroutineScope { spinCloseIcon(binding) } }
    }
}
