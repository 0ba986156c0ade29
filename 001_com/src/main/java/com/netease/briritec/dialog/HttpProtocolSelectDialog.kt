/*
 * Lets the user choose between http and https in a bottom sheet. The radio icons start out
 * matching the current protocol. Tapping an option marks its icon, reports the string through
 * onSelected and dismisses the sheet. Closing does not call onSelected.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.netease.briritec.R
import com.netease.briritec.databinding.DialogHttpProtocolSelectBinding
import com.netease.briritec.utils.setOnClick

class HttpProtocolSelectDialog(
    context: Context,
    private val protocol: String,
    private val onSelected: (String) -> Unit
) : BottomSheetDialog(context, R.style.Theme_Filmly_AppBottomSheetDialog) {
    private lateinit var binding: DialogHttpProtocolSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogHttpProtocolSelectBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // configure the bottom sheet behavior
        behavior.skipCollapsed = false
        behavior.peekHeight = Int.MAX_VALUE
        behavior.isHideable = true

        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            binding.root.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
        // Only the exact string "http" checks the http row. Any other value, such as "HTTP" or
        // "https", shows https as checked.
        if (protocol == "http") {
            binding.httpCheck.setImageResource(R.drawable.ic_radio_checked)
            binding.httpsCheck.setImageResource(R.drawable.ic_radio_unchecked)
        } else {
            binding.httpCheck.setImageResource(R.drawable.ic_radio_unchecked)
            binding.httpsCheck.setImageResource(R.drawable.ic_radio_checked)
        }

        // This dismisses without calling onSelected, so the caller keeps its current protocol.
        binding.closeButton.setOnClick(true) {
            dismiss()
        }
        binding.httpOption.setOnClick(true) {
            // The icons are switched first so the choice is visible while the callback runs.
            binding.httpCheck.setImageResource(R.drawable.ic_radio_checked)
            binding.httpsCheck.setImageResource(R.drawable.ic_radio_unchecked)
            // The callback gets the literal "http" and runs before the sheet is dismissed.
            onSelected("http")
            dismiss()
        }
        binding.httpsOption.setOnClick(true) {
            binding.httpCheck.setImageResource(R.drawable.ic_radio_unchecked)
            binding.httpsCheck.setImageResource(R.drawable.ic_radio_checked)
            // This mirrors the http branch: the callback gets "https", and only then is the sheet
            // dismissed.
            onSelected("https")
            dismiss()
        }
    }

    companion object {
        val DEFAULT_INDEX = 0
    }
}
