package com.ps.login.ui.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding

/**
 * Feeds every loading state emitted by the login view model into the binding while the lifecycle
 * block runs.
 */
private suspend fun MobileNumberAuthFragment.observeLoadingState(binding: PsLoginFragmentMobileNumberAuthBinding) {
    repeatOnLifecycle(Lifecycle.State.DESTROYED) {
        loginViewModel.loadingState
            .collect(ApplyNormalLoadingCollector(binding))
    }
}
