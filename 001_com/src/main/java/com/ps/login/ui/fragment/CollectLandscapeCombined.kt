/*
 * Merges loading and carrier-info flows through combineLandscapeState and hands each result to
 * LandscapeCarrierCollector, suspending until the flows complete or collection is cancelled.
 */
package com.ps.login.ui.fragment

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding
import kotlinx.coroutines.flow.combine

internal suspend inline fun MobileNumberAuthFragment.collectLandscapeCombined(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding
) {
    viewModel.loading.combine(viewModel.carrierInfo) { visible, info ->
        combineLandscapeState(binding, visible, info)
    }.collect(LandscapeCarrierCollector(binding, this))
}
