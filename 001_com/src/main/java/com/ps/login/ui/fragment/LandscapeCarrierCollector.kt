/*
 * Applies the merged carrier state to the landscape screen: non-null info shows the number,
 * enables login and builds the legal text from the checkbox.
 */
package com.ps.login.ui.fragment

import com.ps.login.ext.applyStroke
import com.ps.login.ext.navigateTo
import com.ps.login.numberauth.CarrierInfo
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding
import kotlinx.coroutines.flow.FlowCollector

internal class LandscapeCarrierCollector(
    private val binding: PsLoginFragmentMobileNumberAuthLandscapeBinding,
    private val fragment: MobileNumberAuthFragment
) : FlowCollector<CarrierInfo?> {

    override suspend fun emit(value: CarrierInfo?) {
        if (value != null) {
            binding.tipText.text = value.mobileNumber
            binding.tipText.applyStroke()
            binding.loginButton.isEnabled = true
            binding.subtitleText.text = fragment.buildLegalText(binding.checkBox, value)
        } else {
            // combineLandscapeState returns null while loading, so navigation happens only when
            // loading has ended and no carrier info exists.
            if (!fragment.viewModel.loading.value) {
                fragment.navigateTo("MobileNumberInput")
            }
        }
    }
}
