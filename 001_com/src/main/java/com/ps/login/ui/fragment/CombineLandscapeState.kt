package com.ps.login.ui.fragment

import android.view.View
import com.ps.login.numberauth.CarrierInfo
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding

// Shows the spinner while loading and passes the carrier info on only once loading is over.
internal suspend fun MobileNumberAuthFragment.combineLandscapeState(
    binding: PsLoginFragmentMobileNumberAuthLandscapeBinding,
    visible: Boolean,
    info: CarrierInfo?
): CarrierInfo? {
    // closeIcon doubles as the loading spinner, so loading toggles its visibility.
    binding.closeIcon.visibility = if (visible) View.VISIBLE else View.GONE
    // The latest info is stored even while loading, though only returned afterwards.
    loginViewModel.carrierInfo = info
    // Null while loading, so the collector shows no half-loaded carrier.
    return if (visible) null else info
}
