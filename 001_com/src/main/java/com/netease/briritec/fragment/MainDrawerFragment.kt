/*
 * Builds the side drawer that shows the current user or scanned device, navigation buttons and app
 * update checks. onCreateView inflates the binding; onViewCreated wires the click listeners,
 * registers with EventBus, fills in user info and asks UserManager for a refresh. Login-state
 * events then redraw the user section or close the host activity, and onDestroyView unregisters.
 * Each resume may run checkVersion, which caches the result in latestVersion and hands it to
 * openUpgradeIfAvailable, and updateImportButtons picks between an external import button and the
 * external storage entry.
 */
package com.netease.briritec.fragment

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.briritec.api.ApiConfig
import com.netease.briritec.core.BaseFragment
import com.netease.briritec.R
import com.netease.briritec.activity.AboutUsActivity
import com.netease.briritec.activity.AppUpgradeActivity
import com.netease.briritec.activity.NewSourceActivity
import com.netease.briritec.activity.QrcodeScanActivity
import com.netease.briritec.databinding.FragmentMainDrawerBinding
import com.netease.briritec.network.request.VersionResponse
import com.netease.briritec.core.APPBuildConfig
import com.netease.briritec.event.LoginStateChangedEvent
import com.netease.briritec.network.request.addRequest
import com.netease.briritec.network.request.VersionRequest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.netease.briritec.base.UserManager
import com.netease.briritec.log.Ln
import com.netease.briritec.source.SourceType
import com.netease.briritec.utils.SharedPref
import com.netease.briritec.utils.VersionListener
import com.netease.briritec.utils.setClickListener

class MainDrawerFragment : BaseFragment() {
    /**
     * Null until a version request succeeds; onResume and the update button both read it.
     */
    var latestVersion: VersionResponse? = null
    /**
     * Assigned in onCreateView; reading it before then throws.
     */
    lateinit var binding: FragmentMainDrawerBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMainDrawerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated, so events stop arriving once the views
        // behind binding are gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onLoginStateChanged(event: LoginStateChangedEvent) {
        // A null new user is treated as a logout, so the host activity closes instead of showing
        // an empty drawer.
        if (event.newUserInfo == null) {
            activity?.finish()
            return
        }
        updateUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // Requests until a version response is cached (again each time while it forces an
        // upgrade), so returning from an optional upgrade screen does not open it again.
        if (latestVersion?.shouldForceUpgrade() != false) checkVersion()
        binding.setting.requestFocus()
        // Re-evaluated on each resume because the external file-select app may have been installed
        // or removed in the meantime.
        updateImportButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setting.setClickListener(true) {
            FragmentActionFunction(4)(it)
        }
        binding.contact.setClickListener(true) {
            FragmentActionFunction(6)(it)
        }
        updateImportButtons()
        binding.addResourceTutorial.setClickListener(true) {
            NewSourceActivity.start(
                view.context,
                "add_resource_tutorial"
            )
        }
        binding.about.setClickListener(true) {
            it.context.startActivity(Intent(it.context, AboutUsActivity::class.java))
        }
        binding.logout.setClickListener(true) {
            UserManager.logout()
        }
        binding.rescan.setClickListener(true) {
            it.context.startActivity(Intent(it.context, QrcodeScanActivity::class.java))
        }
        // The upgrade screen opens only if the clicked view contains a new_label TextView, which
        // is hidden first; with no cached response nothing opens.
        binding.update.setOnClickListener {
            it.findViewById<TextView>(R.id.new_label)?.apply {
                this.visibility = View.GONE
                latestVersion?.let {
                    openUpgradeIfAvailable(it)
                }
            }
        }
        // Registration comes before the user-info refresh is requested, so a login change caused
        // by that refresh reaches onLoginStateChanged.
        EventBus.getDefault().register(this)
        updateUserInfo()
        UserManager.updateUserInfoDelayed(0)
    }

    fun updateUserInfo() {
        // With no current user the views keep their inflated state.
        val userInfo = UserManager.getCurrentUser() ?: return
        // Only type 1 gets the signed-in layout; any other type shows the device name and the
        // rescan button in place of logout.
        if (userInfo.type != 1) {
            binding.avatar.setImageResource(R.drawable.avatar_guest)
            binding.name.text = "扫码同步的设备"
            binding.deviceName.visibility = View.VISIBLE
            binding.deviceName.text = userInfo.mobileDeviceName
            binding.rescan.visibility = View.VISIBLE
            binding.logout.visibility = View.GONE
        } else {
            binding.avatar.setImageResource(R.drawable.avatar_signed_in)
            binding.name.text = userInfo.displayName
            binding.deviceName.visibility = View.GONE
            binding.rescan.visibility = View.GONE
            binding.logout.visibility = View.VISIBLE
        }
    }

    /**
     * The response is cached before anything else. A non-null onSuccess replaces the default
     * upgrade prompt; onResume passes none, so a response that wants an upgrade opens
     * AppUpgradeActivity.
     */
    fun checkVersion(onSuccess: ((VersionResponse) -> Unit)? = null) {
        // 检查版本号
        val listener = VersionListener { response ->
            latestVersion = response
            if (onSuccess != null) {
                onSuccess(response)
            } else {
                openUpgradeIfAvailable(response = response)
            }
        }
        // Only the exact value "Android TV" selects the TV endpoint; every other system type uses
        // the android one.
        val url = if (APPBuildConfig.systemType == "Android TV") {
            ApiConfig.Url.baseUrl()
            "https://media-host.example/a/v1/version/androidtv"
        } else {
            ApiConfig.Url.baseUrl()
            "https://media-host.example/a/v1/version/android"
        }
        // The request is handed to addRequest, and its response arrives through the listener
        // above.
        val versionRequest = VersionRequest(0, url, null, null, listener)
        addRequest(versionRequest)
    }

    fun openUpgradeIfAvailable(response: VersionResponse) {
        (context ?: return).let {
            // Either update kind opens the upgrade screen, carrying the response under
            // "arg_version_response".
            if (response.shouldForceUpgrade() || response.shouldUpgrade()) {
                it.startActivity(Intent(it, AppUpgradeActivity::class.java).apply {
                    putExtra("arg_version_response", response)
                })
            } else {
                // An up-to-date app is only logged and not shown to the user.
                Ln.logError("MainDrawerFragment", "已是最新版")
            }
        }
    }

    fun updateImportButtons() {
        if (!SharedPref.getConfig().disableDoopoo) {
            // The application context comes from ActivityThread by reflection, and any failure is
            // rethrown as IllegalStateException instead of falling back.
            val context = try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(
                    null) as Context
            } catch (e: Exception) {
                throw IllegalStateException("Get context from activity thread failed", e)
            }
            val pm = context.packageManager
            // With an explicit class name and MATCH_DEFAULT_ONLY, the call returns non-null only
            // when that activity is installed and can be resolved.
            if (pm.resolveActivity(Intent().apply {
                    setClassName("com.doopoodigital.file.app",
                        "com.doopoodigital.file.app.activity.DpFileSelectActivity")
                }, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                binding.doopooImport.visibility = View.VISIBLE
                binding.externalStorage.visibility = View.GONE
                binding.doopooImport.setClickListener(true) {
                    NewSourceActivity.startWithSourceType(it.context, SourceType.local, "doopoo_import")
                }
                // Returning here skips the fallback block, so external storage stays hidden.
                return
            }
        }
        run {
            // This is reached when the flag is on or the activity can't be resolved. On a matching
            // brand both external storage and the import button are hidden.
            binding.doopooImport.visibility = View.GONE
            // Example: the flag is off and the activity is missing on any other brand, so the
            // external storage entry is shown with its own click handler.
            if (Build.BRAND != "Doopoo") {
                binding.externalStorage.visibility = View.VISIBLE
                binding.externalStorage.setClickListener(true) {
                    NewSourceActivity.startWithSourceType(it.context, SourceType.local, "external_storage")
                }
            } else {
                binding.externalStorage.visibility = View.GONE
            }
        }
    }
}
