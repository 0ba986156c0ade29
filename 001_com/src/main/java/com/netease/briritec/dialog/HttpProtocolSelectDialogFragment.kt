/*
 * Lets the user choose between HTTP and HTTPS and returns the choice through the Fragment Result
 * API. Callers register with setResultListener and open the dialog with show, passing the current
 * choice. The tapped option is sent as a bundle under "protocol", and then the dialog closes. The
 * listener key, the show tag and the default request key are the same string, so a result reaches
 * a listener only when both use the same FragmentManager.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.netease.briritec.R
import com.netease.briritec.databinding.DialogHttpProtocolSelectBinding
import com.netease.briritec.utils.setClickListener

class HttpProtocolSelectDialogFragment : BaseAdaptiveDialogFragment() {
    lateinit var binding: DialogHttpProtocolSelectBinding

    companion object {
        /**
         * The literal key must stay equal to REQUEST_KEY; the action runs once the owner is at
         * least started.
         */
        fun setResultListener(fm: FragmentManager, owner: LifecycleOwner, action: (Bundle) -> Unit) {
            fm.setFragmentResultListener("HttpProtocolSelectDialog", owner) { _, result ->
                action(result)
            }
        }

        fun show(fragmentManager: FragmentManager, currentSelection: String) {
            val dialogFragment = HttpProtocolSelectDialogFragment()
            // The request key is kept in arguments, which are restored with the fragment, so
            // returnSelection can still read it after recreation.
            dialogFragment.arguments = bundleOf(ARG_CURRENT_SELECTION to currentSelection, ARG_REQUEST_KEY to REQUEST_KEY)
            dialogFragment.show(fragmentManager, REQUEST_KEY)
        }

        private const val ARG_CURRENT_SELECTION = "current_selection"
        private const val ARG_REQUEST_KEY = "request_key"
        private const val REQUEST_KEY = "HttpProtocolSelectDialog"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_http_protocol_select, container, false)
        binding = DialogHttpProtocolSelectBinding.bind(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentSelection = arguments?.getString(ARG_CURRENT_SELECTION) ?: ""
        
        // Only a case-insensitive match on HTTP marks HTTP; HTTPS, a missing or empty argument, or
        // any other text marks HTTPS.
        if (currentSelection.equals("HTTP", ignoreCase = true)) {
            binding.httpCheck.setImageResource(R.drawable.icon_selector)
            binding.httpsCheck.setImageResource(R.drawable.icon_unselector)
        } else {
            binding.httpCheck.setImageResource(R.drawable.icon_unselector)
            binding.httpsCheck.setImageResource(R.drawable.icon_selector)
        }

        binding.closeButton.setClickListener(true, {
            dismiss()
        })

        binding.httpOption.setClickListener(true, {
            returnSelection("HTTP")
        })
        
        binding.httpsOption.setClickListener(true, {
            returnSelection("HTTPS")
        })
    }
    
    /**
     * Posts on parentFragmentManager, which is the manager passed to show, then dismisses; a
     * missing key argument falls back to REQUEST_KEY.
     */
    fun returnSelection(selection: String) {
        val requestKey = arguments?.getString(ARG_REQUEST_KEY) ?: REQUEST_KEY
        val bundle = bundleOf("protocol" to selection)
        parentFragmentManager.setFragmentResult(requestKey, bundle)
        dismiss()
    }
}
