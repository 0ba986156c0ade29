package com.netease.filmlytv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commitNow
import com.netease.filmlytv.core.BaseFragment
import com.netease.filmlytv.databinding.FragmentCarWarningBinding
import com.netease.filmlytv.utils.setClickHandler

class CarWarningFragment : BaseFragment() {
    companion object

    private lateinit var binding: FragmentCarWarningBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCarWarningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both buttons notify the parent play fragment, if it is one, before removing this
        // fragment synchronously.
        binding.closeButton.setClickHandler {
            (parentFragment as? CloudDiskPlayFragment)?.onDialogFragmentDismiss()
            parentFragmentManager.commitNow { remove(this@CarWarningFragment) }
        }
        binding.confirmButton.setClickHandler {
            (parentFragment as? CloudDiskPlayFragment)?.onDialogFragmentDismiss()
            parentFragmentManager.commitNow { remove(this@CarWarningFragment) }
        }
        binding.dontRemindCheck.setClickHandler(false) {
            // The toggle happens before the save, so the stored setting always matches the state
            // now shown.
            binding.dontRemindCheck.isChecked = !binding.dontRemindCheck.isChecked
            CloudDiskConfig.setCheckCarDisable(binding.dontRemindCheck.isChecked)
        }
    }

}
