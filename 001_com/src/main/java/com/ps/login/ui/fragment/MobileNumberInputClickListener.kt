/*
 * Handles the next-step click on the mobile-number input screen for both layouts. The mode picks
 * the binding type the shared ViewBinding is cast to: 0 for landscape, any other value for
 * portrait. When the consent checkbox is ticked, it records consent and submits the number read
 * from mobileNumberInput. Otherwise it opens LegalDocsBottomSheetDialog with legalDocs from
 * loginUIOption, along with a block that finishes consent and submission later. Apart from the
 * binding type, the two branches are the same.
 */
package com.ps.login.ui.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberInputBinding
import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberInputLandscapeBinding
import com.ps.login.ui.widget.LegalDocsBottomSheetDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MobileNumberInputClickListener(
    private val binding: ViewBinding,
    private val fragment: MobileNumberInputFragment,
    private val mode: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if mode 0 is paired with a portrait binding.
                // After the cast, binding is smart-cast, so checkBox and mobileNumberInput resolve
                // on the landscape type.
                binding as PsLoginFragmentMobileNumberInputLandscapeBinding
                val checked = binding.checkBox.isChecked
                if (checked) {
                    // Consent is stored before submitMobileNumber runs, so the view model holds it
                    // during submission.
                    fragment.loginViewModel.setLegalDocsChecked(true)
                    // The number is read from the input widget at click time; the sheet's block
                    // reads it again only when that block runs, so later edits are what get
                    // submitted.
                    fragment.submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                } else {
                    // 显示法律文档列表
                    LegalDocsBottomSheetDialog.show(
                        manager = fragment.childFragmentManager,
                        legalDocs = fragment.loginViewModel.loginUIOption.legalDocs,
                        block = {
                            // As the screen's own next button does: tick and store consent, wait 200 ms, submit.
                            fragment.lifecycleScope.launch { binding.checkBox.isChecked = true; fragment.loginViewModel.setLegalDocsChecked(true); delay(200); fragment.submitMobileNumber(binding.mobileNumberInput.getMobileNumber()) }
                        },
                    )
                }
            }
            else -> {
                // Every mode other than 0 reaches this branch, so the binding must be the portrait
                // type or this cast throws.
                binding as PsLoginFragmentMobileNumberInputBinding
                val checked = binding.checkBox.isChecked
                if (checked) {
                    fragment.loginViewModel.setLegalDocsChecked(true)
                    fragment.submitMobileNumber(binding.mobileNumberInput.getMobileNumber())
                } else {
                    // 显示法律文档列表
                    LegalDocsBottomSheetDialog.show(
                        manager = fragment.childFragmentManager,
                        legalDocs = fragment.loginViewModel.loginUIOption.legalDocs,
                        block = {
                            // As the screen's own next button does: tick and store consent, wait 200 ms, submit.
                            fragment.lifecycleScope.launch { binding.checkBox.isChecked = true; fragment.loginViewModel.setLegalDocsChecked(true); delay(200); fragment.submitMobileNumber(binding.mobileNumberInput.getMobileNumber()) }
                        },
                    )
                }
            }
        }
    }
}
