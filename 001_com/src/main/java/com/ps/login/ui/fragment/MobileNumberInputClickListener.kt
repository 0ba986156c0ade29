package com.ps.login.ui.fragment

import android.view.View
import androidx.viewbinding.ViewBinding
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberInputBinding
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberInputLandscapeBinding
import com.ps.login.ui.widget.LegalDocsBottomSheetDialog

/**
 * Mode 0 requires the landscape input binding and every other mode requires the portrait one. A
 * mismatch throws ClassCastException at the cast.
 */
class MobileNumberInputClickListener(
    private val binding: ViewBinding,
    private val fragment: MobileNumberInputFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The cast also smart-casts binding for the rest of this branch.
                binding as PsLoginFragmentMobileNumberInputLandscapeBinding
                val checked = binding.checkBox.isChecked
                // The number is submitted only after consent has been recorded. Without consent,
                // the legal documents sheet opens and its landscape callback receives the same
                // binding.
                if (checked) {
                    fragment.loginViewModel.checkPrivacyPolicy(true)
                    fragment.submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                } else {
                    // 显示法律文档列表
                    LegalDocsBottomSheetDialog.show(
                        fragmentManager = fragment.childFragmentManager,
                        legalDocs = fragment.loginViewModel.baseInfo.legalDocs,
                        callback = MobileNumberInputApplyLandscapeCallback(
                            binding = binding,
                            fragment = fragment,
                        ),
                    )
                }
            }
            else -> {
                binding as PsLoginFragmentMobileNumberInputBinding
                val checked = binding.checkBox.isChecked
                // Mirrors the landscape branch but uses the normal callback.
                if (checked) {
                    fragment.loginViewModel.checkPrivacyPolicy(true)
                    fragment.submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                } else {
                    // 显示法律文档列表
                    LegalDocsBottomSheetDialog.show(
                        fragmentManager = fragment.childFragmentManager,
                        legalDocs = fragment.loginViewModel.baseInfo.legalDocs,
                        callback = MobileNumberInputApplyNormalCallback(
                            binding = binding,
                            fragment = fragment,
                        ),
                    )
                }
            }
        }
    }
}
