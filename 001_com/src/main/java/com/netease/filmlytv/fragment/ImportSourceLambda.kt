/*
 * Implements one callback whose behaviour is fixed by the index given at construction. The payload
 * is cast to the type that branch expects, so a mismatched payload throws. The protocol branch
 * rewrites the label and the advanced group, and it may also rewrite passwordInput, which holds
 * the port. The login branch is blocked during scraping or merging. It then sends guests who
 * already have sources to a login guide and sends everyone else to openLoginPage().
 */
package com.netease.filmlytv.fragment

import android.view.View
import com.netease.briritec.MediaStore
import com.netease.briritec.R
import com.netease.briritec.fragment.ImportSourceFragment
import com.netease.briritec.fragment.LoginResultHandler
import com.netease.briritec.activity.LoginGuideActivity
import com.netease.briritec.activity.LoginWrapper
import com.netease.briritec.base.UserManager
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.dialog.HttpProtocolSelectDialogFragment
import com.netease.briritec.source.SourceManager
import com.netease.briritec.utils.ContextUtils
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.ToastUtil

/**
 * Behaviour is picked by index: 0 opens the protocol picker, 1 applies the picked protocol, 2
 * handles the login button, and any other index calls popBackStack() on the parent fragment
 * manager.
 */
class ImportSourceLambda(val index: Int, val fragment: ImportSourceFragment) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (index) {
            0 -> {
                val address = (p1 as View)
                val binding = fragment.binding
                // The label text is lowercased before it is passed, so "HTTPS" becomes "https".
                HttpProtocolSelectDialogFragment.show(
                    fragment.childFragmentManager, binding.addressLabel.text.toString().lowercase()
                )
            }

            1 -> {
                val protocol = p1 as String
                val ui = fragment.binding
                // For "emby" and "jellyfin", the code pairs 8096 with HTTP and 8920 with HTTPS.
                if (fragment.importType == "emby" || fragment.importType == "jellyfin") {
                    ui.addressLabel.text = protocol
                    ui.advancedGroup.visibility = if (protocol == "HTTPS") View.VISIBLE else View.GONE
                    val portCheck = ui.passwordInput.text.toString()
                    // A port is swapped only when it still holds the other protocol's default or
                    // is empty. Example: "8096" or "" with HTTPS becomes "8920". A custom port
                    // such as "9000" is kept.
                    if ((portCheck == "8096" || portCheck.isEmpty()) && protocol == "HTTPS") {
                        ui.passwordInput.setText("8920")
                    } else if ((portCheck == "8920" || portCheck.isEmpty()) && protocol == "HTTP") {
                        ui.passwordInput.setText("8096")
                    }
                } else if (fragment.importType == "fnos" || fragment.importType == "zspace") {
                    ui.addressLabel.text = protocol
                    ui.advancedGroup.visibility = if (protocol == "HTTPS") View.VISIBLE else View.GONE
                } else {
                    ui.addressLabel.text = protocol
                    ui.advancedGroup.visibility = if (protocol == "HTTPS") View.VISIBLE else View.GONE
                    val portCheck = ui.passwordInput.text.toString()
                    // Any other type uses 80 and 443. Example: "80" or "" with HTTPS becomes
                    // "443", and "443" with HTTP becomes "80".
                    if ((portCheck == "80" || portCheck.isEmpty()) && protocol == "HTTPS") {
                        ui.passwordInput.setText("443")
                    } else if ((portCheck == "443" || portCheck.isEmpty()) && protocol == "HTTP") {
                        ui.passwordInput.setText("80")
                    }
                }
            }

            2 -> {
                // login button
                val v = (p1 as View)
                // 正在扫描或合并数据时不能进行登录
                val isRunning = MediaStore.isScrapeRunning
                val isMerging = UserManager.merging
                if (isRunning || isMerging) {
                    ToastUtil.showResource(R.string.scanning_toast)
                    return
                }
                // Guests are checked against a source limit. Logged-in users go straight to
                // openLoginPage().
                if (UserManager.isGuestLogin()) {
                    // 游客模式支持添加多个pan，但受限制
                    val count = SourceManager.copySources().size
                    // canAdd is true while the number of sources is below the configured visitor
                    // limit. Example: 2 sources with a limit of 3 gives true. The value is passed
                    // to the guide so it can show whether more sources may be added.
                    val canAdd = count < SharedPref.getConfig().visitorCredentialLimitCount
                    // 是否显示添加更多pan的登录方式
                    val type = if (count < 1) "add_pan" else "add_more_pan"
                    // A guest with no sources yet opens the plain login page instead of the guide.
                    if (count == 0) {
                        fragment.openLoginPage()
                    } else {
                        LoginWrapper(fragment.requireActivity() as FilmlyActivity, type, LoginGuideActivity.Input(ContextUtils.getString2(R.string.scan_pan_with_qr_titile), type, canAdd), LoginResultHandler(0)).start()
                    }
                } else {
                    fragment.openLoginPage()
                }
            }

            else -> {
                p1 as View
                // Any other index only pops the parent back stack. The payload is cast to View
                // first, so a payload that is not a View throws.
                fragment.parentFragmentManager.popBackStack()
            }
        }
    }
}
