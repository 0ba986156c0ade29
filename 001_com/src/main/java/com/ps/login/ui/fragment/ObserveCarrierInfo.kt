package com.ps.login.ui.fragment

import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import com.ps.login.ext.applyStroke
import com.ps.login.ext.navigateTo
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding

import kotlinx.coroutines.flow.combine

private suspend fun MobileNumberAuthFragment.observeCarrierInfo(binding: PsLoginFragmentMobileNumberAuthBinding) {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.loading
            .combine(viewModel.carrierInfo) { hasError, carrierInfo ->
                binding.closeIcon.visibility = if (hasError) View.VISIBLE else View.GONE
                loginViewModel.carrierInfo = carrierInfo
                // Records the carrier info even while loading, but emits null then so the collector
                // leaves the tip text and button untouched.
                if (hasError) null else carrierInfo
            }
            .collect { carrierInfo ->
                if (carrierInfo != null) {
                    binding.tipText.text = carrierInfo.mobileNumber
                    binding.tipText.applyStroke()
                    binding.loginButton.isEnabled = true
                    binding.subtitleText.text = buildLegalText(binding.checkBox, carrierInfo)
                    return@collect
                }
                // Null carrier info once loading is over means no number was found, so the user is
                // sent to manual number entry.
                if (!viewModel.loading.value) {
                    navigateTo("MobileNumberInput")
                }
            }
    }
}
