/*
 * Handles clicks on the portrait mobile-number auth screen and mirrors the landscape listener, but
 * uses PsLoginFragmentMobileNumberAuthBinding. Mode 0 starts quick login when the checkbox is
 * ticked; otherwise it shows the legal-docs sheet with a ShowCancelAfterDelay block. Other modes
 * store the checkbox state and navigate to "MobileNumberInput".
 */
package com.ps.login.ui.fragment

import android.view.View
import com.ps.login.ext.navigateTo
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding
import com.ps.login.ui.widget.LegalDocsBottomSheetDialog

class MobileNumberAuthClickListener private constructor(
    private val mode: Int,
    private val fragment: MobileNumberAuthFragment,
    private val binding: PsLoginFragmentMobileNumberAuthBinding,
) : View.OnClickListener {

    /**
     * Passing binding before fragment selects mode 0; the constructor below, with fragment first,
     * selects mode 1.
     */
    constructor(
        binding: PsLoginFragmentMobileNumberAuthBinding,
        fragment: MobileNumberAuthFragment,
    ) : this(0, fragment, binding)

    constructor(
        fragment: MobileNumberAuthFragment,
        binding: PsLoginFragmentMobileNumberAuthBinding,
    ) : this(1, fragment, binding)

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // Consent is written as true before startQuickLogin, so the view model already
                // holds it when quick login begins.
                if (binding.checkBox.isChecked) {
                    fragment.loginViewModel.setLegalDocsChecked(true)
                    fragment.startQuickLogin()
                } else {
                    // 显示法律文档列表
                    LegalDocsBottomSheetDialog.show(
                        manager = fragment.childFragmentManager,
                        legalDocs = fragment.buildLegalDocs(
                            carrierInfo = fragment.viewModel.carrierInfo.value,
                        ),
                        block = ShowCancelAfterDelay(
                            fragment = fragment,
                        ),
                    )
                }
            }
            else -> {
                // Unlike mode 0, this stores false as well as true, so an unticked box is recorded
                // before moving on.
                fragment.loginViewModel.setLegalDocsChecked(binding.checkBox.isChecked)
                fragment.navigateTo("MobileNumberInput")
            }
        }
    }
}
