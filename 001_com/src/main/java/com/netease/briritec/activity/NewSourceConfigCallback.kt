/*
 * Handles one UI event for the new-source form, picked by type. Type 0 applies a protocol the user
 * chose and may adjust the port. Types 1 and 3 toggle the paste panel and open the protocol
 * picker. Type 2 runs text recognition on the paste field or the clipboard. Type 4 reuses the
 * confirm button's click handler, and any other type goes back. All work reads and writes the
 * activity's binding, so the activity must have its view bound before any type runs.
 */
package com.netease.briritec.activity

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.netease.briritec.R
import com.netease.briritec.dialog.HttpProtocolSelectDialogFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.ToastUtil
import java.util.Locale

class NewSourceConfigCallback(
    private val activity: NewSourceConfigActivity,
    private val type: Int
) :
    Function1<Any?, Unit> {
    /**
     * Only type 0 reads the argument, and it must be a String there or the cast throws.
     */
    override fun invoke(v: Any?) {
        when (type) {
            0 -> {
                val protocol = v as String
                when (activity.sourceType) {
                    // The port switches between 8096 (HTTP) and 8920 (HTTPS) only when it is empty
                    // or still the other protocol's default. For example, "8096" becomes "8920" on
                    // HTTPS, while a custom "9000" is kept.
                    SourceType.emby, SourceType.jellyfin -> {
                        activity.binding.tvProtocol.text = protocol
                        // The certificate-verification group appears only for the exact string
                        // "HTTPS".
                        activity.binding.groupVerifyCert.visibility =
                            if (protocol == "HTTPS") View.VISIBLE else View.GONE
                        val port = activity.binding.etPort.text.toString()
                        if ((port == "8096" || port.isEmpty()) && protocol == "HTTPS") {
                            activity.binding.etPort.setText("8920")
                        } else if ((port == "8920" || port.isEmpty()) && protocol == "HTTP") {
                            activity.binding.etPort.setText("8096")
                        }
                    }

                    // These source types update the label and certificate group but leave the port
                    // untouched.
                    SourceType.fnos, SourceType.zspace -> {
                        activity.binding.tvProtocol.text = protocol
                        activity.binding.groupVerifyCert.visibility =
                            if (protocol == "HTTPS") View.VISIBLE else View.GONE
                    }

                    else -> {
                        activity.binding.tvProtocol.text = protocol
                        activity.binding.groupVerifyCert.visibility =
                            if (protocol == "HTTPS") View.VISIBLE else View.GONE
                        val port = activity.binding.etPort.text.toString()
                        // The same default-swap rule applies with 80 for HTTP and 443 for HTTPS.
                        // For example, an empty port becomes "443" when HTTPS is chosen.
                        if ((port == "443" || port.isEmpty()) && protocol == "HTTP") {
                            activity.binding.etPort.setText("80")
                        } else if ((port == "80" || port.isEmpty()) && protocol == "HTTPS") {
                            activity.binding.etPort.setText("443")
                        }
                    }
                }
            }

            1 -> activity.togglePasteExpand()
            2 -> {
                val actionButtonText = activity.binding.etPaste.text.toString().trim()
                // An empty paste field falls back to the clipboard's first item.
                if (actionButtonText.isEmpty()) {
                    val clipboard =
                        activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    if (clipboard.hasPrimaryClip()) {
                        val clip = clipboard.primaryClip
                        // A clip with no items or null text ends here silently, with no toast.
                        if (clip != null && clip.itemCount > 0 && clip.getItemAt(0).text != null) {
                            val clipText = clip.getItemAt(0).text.toString()
                            // Only the clip's length is logged, not its content.
                            Ln.logWarning(
                                "NewSourceConfigActivity",
                                "handlePasteExtract, clipText length: ${clipText.length}"
                            )
                            if (clipText.isBlank()) {
                                ToastUtil.showResource(R.string.new_source_txt_paste_error_empty)
                            } else if (clipText.length < 10) {
                                ToastUtil.showResource(R.string.new_source_txt_paste_error_invalid)
                            } else {
                                // The field is filled before recognition, so the next press finds
                                // it non-empty and skips the clipboard.
                                activity.binding.etPaste.setText(clipText)
                                activity.requestRecognizeText(clipText)
                            }
                        }
                    } else {
                        ToastUtil.showResource(R.string.new_source_txt_paste_error_empty)
                    }
                } else {
                    // Typed text is trimmed and recognized without reading the clipboard.
                    activity.requestRecognizeText(actionButtonText)
                }
            }

            // The current protocol label is passed lowercased with Locale.ROOT, so the result does
            // not depend on the device locale.
            3 -> HttpProtocolSelectDialogFragment.show(
                activity.supportFragmentManager,
                activity.binding.tvProtocol.text.toString().lowercase(Locale.ROOT),
            )

            4 -> activity.binding.btnConfirm.performClick()

            else -> activity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
