/*
 * Handles clicks on the landscape mobile-number auth screen. The public constructor used sets the
 * mode for the listener's whole lifetime. In mode 0, a ticked checkbox records consent on the
 * fragment's loginViewModel and calls startQuickLogin. An unticked one opens
 * LegalDocsBottomSheetDialog with the fragment's legal docs and a ShowCancelAfterDelay block. Any
 * other mode saves the checkbox state and navigates to "MobileNumberInput".
 */
package com.ps.login.ui.fragment

import android.view.View
import com.ps.login.ext.navigateTo
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthLandscapeBinding
import com.ps.login.ui.widget.LegalDocsBottomSheetDialog

class LandscapeMobileNumberAuthClickListener private constructor(
    private val mode: Int,
    private val fragment: MobileNumberAuthFragment,
    private val binding: PsLoginFragmentMobileNumberAuthLandscapeBinding,
) : View.OnClickListener {

    /**
     * The two constructors differ only in argument order: binding first gives mode 0, fragment
     * first gives mode 1.
     */
    constructor(
        binding: PsLoginFragmentMobileNumberAuthLandscapeBinding,
        fragment: MobileNumberAuthFragment,
    ) : this(0, fragment, binding)

    constructor(
        fragment: MobileNumberAuthFragment,
        binding: PsLoginFragmentMobileNumberAuthLandscapeBinding,
    ) : this(1, fragment, binding)

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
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
                // Writes the checkbox state as it is, true or false, before navigating, whereas
                // mode 0 only ever writes true.
                fragment.loginViewModel.setLegalDocsChecked(binding.checkBox.isChecked)
                fragment.navigateTo("MobileNumberInput")
            }
        }
    }
}
