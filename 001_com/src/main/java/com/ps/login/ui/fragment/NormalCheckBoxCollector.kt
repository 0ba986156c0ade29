/*
 * Mirrors each emitted Boolean onto the checkbox's checked state, so the checkbox follows whatever
 * flow it collects.
 */
package com.ps.login.ui.fragment

import com.ps.login.ui.databinding.PsLoginFragmentMobileNumberAuthBinding
import kotlinx.coroutines.flow.FlowCollector

internal class NormalCheckBoxCollector(
    private val binding: PsLoginFragmentMobileNumberAuthBinding
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        binding.checkBox.isChecked = value
    }
}
