/*
 * Handles the WebDAV config screen's actions, chosen by actionId: going back, opening the protocol
 * picker, applying a picked protocol, clicking the protocol text, and saving. The picker is opened
 * with the current text. The chosen value comes back as param under action 2, which updates the
 * text, the HTTPS-only options and the default port.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.dialog.HttpProtocolSelectDialogFragment
import java.util.Locale

class WebDavConfigClickHandler(
    val activity: WebDAVConfigActivity,
    val actionId: Int
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (actionId) {
            0 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }

            1 -> {
                // Locale.ROOT keeps the lowercasing the same on every device locale; for example,
                // "HTTPS" becomes "https".
                val current = activity.binding.hintText.text.toString().lowercase(Locale.ROOT)
                HttpProtocolSelectDialogFragment.show(activity.supportFragmentManager, current)
            }

            2 -> {
                val protocol = param as String
                activity.binding.hintText.text = protocol
                // The comparison is case-sensitive, so only the exact value "HTTPS" shows the
                // option group.
                activity.binding.optionGroup.visibility =
                    if (protocol == "HTTPS") View.VISIBLE else View.GONE
                // For example, port "80" with HTTPS becomes "443", and an empty port with HTTP
                // becomes "80". A custom port such as "8080" is never changed.
                val port = activity.binding.pathEdit.text.toString()
                // Switch the default port along with the protocol, unless a custom port was entered
                if ((port == "80" || port.isEmpty()) && protocol == "HTTPS") {
                    activity.binding.pathEdit.setText("443")
                } else if ((port == "443" || port.isEmpty()) && protocol == "HTTP") {
                    activity.binding.pathEdit.setText("80")
                }
            }

            3 -> {
                // Triggers whatever click listener hintText has, so this action acts exactly like
                // a tap on it.
                activity.binding.hintText.performClick()
            }

            else -> {
                activity.saveConfig(activity.editingSource, false, false)
            }
        }
    }
}
