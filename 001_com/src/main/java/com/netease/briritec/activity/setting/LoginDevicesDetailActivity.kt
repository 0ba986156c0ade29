/*
 * Shows the details of one login device, and decides its title, info panel, action button and tip
 * from two things: whether the screen was opened to choose a primary device, and whether this
 * device matches the shown device or the primary device. The static start packs the devices and
 * the mode flag into the intent. onCreate reads them back into the three fields, finishes at once
 * when no accountDevice arrived, wires the two buttons, then calls updateViews. updateViews reads
 * only those fields and the device id, so calling it again after they change redraws the screen.
 */
package com.netease.briritec.activity.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.IntentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.netease.briritec.R
import com.netease.filmlytv.core.FilmlyActivity
import com.netease.briritec.databinding.ActivityLoginDeviceDetailBinding
import com.netease.briritec.log.Ln
import com.netease.briritec.network.request.AccountDevice
import com.netease.briritec.utils.CarUtils
import com.netease.briritec.utils.DeviceUtils
import com.netease.briritec.utils.setOnClick

class LoginDevicesDetailActivity : FilmlyActivity() {

    /**
     * Assigned first thing in onCreate; any access before that throws.
     */
    lateinit var binding: ActivityLoginDeviceDetailBinding

    /**
     * Required: onCreate closes the screen when this is null after reading the intent.
     */
    var accountDevice: AccountDevice? = null
    var fromPrimarySelect = false
    /**
     * May be null, meaning no primary device; in select mode that shows the empty icon and text
     * and hides the info panel.
     */
    var primaryDevice: AccountDevice? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginDeviceDetailBinding.inflate(layoutInflater)
        // Yields null when the extra is absent, which is what start produces for a null argument.
        accountDevice = IntentCompat.getParcelableExtra(intent, "accountDevice", AccountDevice::class.java)
        fromPrimarySelect = intent.getBooleanExtra("fromPrimarySelect", false)
        primaryDevice = IntentCompat.getParcelableExtra(intent, "primaryDevice", AccountDevice::class.java)
        setContentView(binding.root)
        // Pads the root by the system bar insets and returns them unconsumed, so child views can
        // still see them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        binding.titleBar.setPadding(
            CarUtils.getScreenWidth(),
            binding.titleBar.paddingTop,
            CarUtils.getScreenDpi(),
            binding.titleBar.paddingBottom
        )

        // Checked after setContentView, so the layout is inflated even on this path; the return
        // keeps updateViews from running with a null device.
        if (this.accountDevice == null) {
            Ln.logInfo(
                "LoginDevicesDetailActivity",
                "invalid accountDevice"
            )
            this.finish()
            return
        }

        binding.title.text = getString(if (fromPrimarySelect) R.string.primary_device_setting else R.string.login_details)

        binding.backButton.setOnClickListener(BackNavigationClickListener(this, 1))
        binding.actionButton.setOnClick(true, SettingClickHandler(this, 0))

        updateViews()
    }

    fun updateViews() {

        // In select mode the primary device is shown, not the passed account device; with no
        // primary device the fields keep their layout text.
        val display =
            if (this.fromPrimarySelect) {
                this.primaryDevice
            } else {
                this.accountDevice
            }
        if (display != null) {
            this.binding.deviceName.text = display.name

            this.binding.deviceType.text = display.typeName
            this.binding.deviceLoginTime.text = display.lastLoginTime
            this.binding.deviceLocation.text = display.lastLoginLocation
            this.binding.deviceIp.text = display.lastLoginIp
        }

        val currentDeviceId = DeviceUtils.getDeviceId()
        // Same comparison as isAccountDevice; the two names feed different branches of the tip
        // text below.
        val isLastRefreshDevice = this.accountDevice?.deviceId == currentDeviceId
        val isPrimaryDevice = this.primaryDevice?.deviceId == currentDeviceId
        val isAccountDevice = this.accountDevice?.deviceId == currentDeviceId

        this.binding.primaryEmptyIcon.visibility =
            if (this.primaryDevice == null && this.fromPrimarySelect) {
                View.VISIBLE
            } else {
                View.GONE
            }
        this.binding.primaryEmptyText.visibility =
            if (this.primaryDevice == null && this.fromPrimarySelect) {
                View.VISIBLE
            } else {
                View.GONE
            }
        this.binding.primaryLayout.visibility = if (this.fromPrimarySelect) {
            View.VISIBLE
        } else {
            View.GONE
        }
        this.binding.deviceInfoLayout.visibility =
            if (this.primaryDevice != null || !this.fromPrimarySelect) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // The current device is the primary one and the shown device is another one
        val isLogout = isPrimaryDevice && !isAccountDevice
        this.binding.actionButton.text =
            if (!this.fromPrimarySelect) {
                getString(R.string.logout)
            } else if (this.primaryDevice == null) {
                getString(R.string.setting)
            } else {
                getString(R.string.release)
            }
        // Hidden when choosing a primary device from the primary device itself.
        this.binding.actionButton.visibility = if (this.fromPrimarySelect && isPrimaryDevice) {
            View.GONE
        } else {
            View.VISIBLE
        }
        this.binding.actionButton.isEnabled = this.fromPrimarySelect || isLogout
        this.binding.actionButton.isSelected = this.fromPrimarySelect

        // Hidden exactly when the button can act outside select mode, or in select mode.
        this.binding.refreshTip.visibility =
            if (this.fromPrimarySelect || isLogout) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // Branch order matters: a missing primary device wins first. The final empty case is
        // reached only when this device is primary and not the shown one, which is isLogout, where
        // the tip is already hidden.
        this.binding.refreshTip.text =
            if (this.primaryDevice == null) {
                getString(R.string.login_last_refresh)
            } else if (isLastRefreshDevice && isPrimaryDevice) {
                getString(R.string.login_last_primary_refresh)
            } else if (isAccountDevice) {
                getString(R.string.login_non_primary_refresh_1)
            } else if (!isPrimaryDevice) {
                getString(R.string.login_non_primary_refresh_2)
            } else {
                ""
            }
    }

    companion object {

        @JvmStatic
        fun start(
            context: Context,
            accountDevice: AccountDevice?,
            fromPrimarySelect: Boolean,
            primaryDevice: AccountDevice?
        ) {
            // Null devices are left out of the intent rather than put in, and onCreate reads them
            // back as null.
            val intent = Intent(context, LoginDevicesDetailActivity::class.java)
            accountDevice?.let {
                intent.putExtra("accountDevice", accountDevice)
            }
            intent.putExtra("fromPrimarySelect", fromPrimarySelect)
            primaryDevice?.let {
                intent.putExtra("primaryDevice", primaryDevice)
            }
            context.startActivity(intent)
        }
    }
}
