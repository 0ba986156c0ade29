/*
 * Shows a warning screen: the binding is inflated in onCreateView, and once the view exists, the
 * close, confirm and don't-remind controls are wired to CarWarningClickHandler instances told
 * apart by an index.
 */
package com.netease.filmlytv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.databinding.FragmentCarWarningBinding
import com.netease.briritec.fragment.CarWarningClickHandler

class CarWarningFragment : BaseFragment() {
    companion object {}

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentCarWarningBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentCarWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Close leaves the app, confirm removes the warning (saving "don't remind" when checked),
        // the check box toggles.
        binding.closeButton.setOnClickListener(CarWarningClickHandler(this, 0))
        binding.confirmButton.setOnClickListener(CarWarningClickHandler(this, 1))
        binding.dontRemindCheck.setOnClickListener(CarWarningClickHandler(this, 2))
    }

}
