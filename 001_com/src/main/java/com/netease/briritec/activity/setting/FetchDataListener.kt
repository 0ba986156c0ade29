/*
 * Receives the result of the request for the account's devices and pushes it into a
 * LoginDevicesSettingActivity. Errors and failures both switch the screen to its ERROR state.
 * Success switches it to CONTENT, replaces the adapter's device list, and records the current
 * device and the main device on the activity. The main device also drives the header: it shows the
 * device's name and a platform icon loaded through Glide. When no device is flagged as main, the
 * header shows a "no main device" text and hides the icon.
 */
package com.netease.briritec.activity.setting

import androidx.core.view.isVisible
import com.android.volley.VolleyError
import com.bumptech.glide.Glide
import com.netease.briritec.R
import com.netease.briritec.log.Ln
import com.netease.briritec.network.core.BaseNetworkListener
import com.netease.briritec.network.core.DataResponse
import com.netease.briritec.network.core.FailureResponse
import com.netease.briritec.network.request.AccountDevicesResponse
import com.netease.briritec.utils.DeviceUtils

internal class FetchDataListener(activity: LoginDevicesSettingActivity) : BaseNetworkListener<AccountDevicesResponse>() {

    /**
     * Every callback reads or writes this activity's fields and views, so all results of the
     * request end up on this one screen.
     */
    private val activity = activity

    override fun onError(error: VolleyError) {
        error.printStackTrace()
        Ln.logWarning(TAG, "fetchData onError ${error.stackTraceToString()}")
        activity.showState(LoginDevicesSettingActivity.State.ERROR)
    }

    override fun onFailure(response: FailureResponse<AccountDevicesResponse>): Boolean {
        Ln.logWarning(TAG, "fetchData onFailure ${response.code}, ${response.message}")
        activity.showState(LoginDevicesSettingActivity.State.ERROR)
        // The failure is handled entirely here by showing the ERROR state, the same outcome as a
        // transport error in onError.
        return false
    }

    override fun onSuccess(response: AccountDevicesResponse) {
        response as AccountDevicesResponse

        val devices = response.devices

        Ln.logWarning(TAG, "fetchData onSuccess ${devices.size}")

        activity.showState(LoginDevicesSettingActivity.State.CONTENT)

        val adapter = activity.adapter
        // The list is replaced, not merged, so a device missing from the new response disappears.
        // An empty response clears the list but still shows CONTENT.
        adapter.devices.clear()
        adapter.devices.addAll(devices)
        adapter.notifyDataSetChanged()

        // Matches on the local device id. If no entry matches, activity.currentDevice keeps its
        // earlier value rather than being cleared.
        val currentDevice = devices.find { it.deviceId == DeviceUtils.getDeviceId() }
        if (currentDevice != null) {
            activity.currentDevice = currentDevice
        }

        // Takes the first device flagged as main. If several are flagged, the later ones are
        // ignored.
        val mainDevice = devices.find { it.isMainDevice }
        val binding = activity.binding

        if (mainDevice != null) {
            binding.actionText.text = mainDevice.name
            binding.iconView.isVisible = true
            activity.mainDevice = mainDevice
            // The adapter's selection follows the main device. When there is no main device, the
            // previous selection is left as it was.
            adapter.selectedDevice = mainDevice
            // Icon for the main device's platform
            when (mainDevice.type) {
                "android" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_android)
                        .into(binding.iconView)
                    // Type matching is exact and case-sensitive, so "Android" matches no branch. A
                    // type not listed here falls through the when, leaving iconView visible but
                    // still holding whatever image it had before. Each listed branch returns right
                    // after starting its load.
                    return
                }

                "androidtv" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_android_tv)
                        .into(binding.iconView)
                    return
                }

                "ios" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_iphone)
                        .into(binding.iconView)
                    return
                }

                "ipad" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_ipad)
                        .into(binding.iconView)
                    return
                }

                "tvos" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_apple_tv)
                        .into(binding.iconView)
                    return
                }

                "win" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_win)
                        .into(binding.iconView)
                    return
                }

                "macos" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_apple)
                        .into(binding.iconView)
                    return
                }

                "projector" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_projector)
                        .into(binding.iconView)
                    return
                }

                "car" -> {
                    Glide.with(binding.iconView.context)
                        .load(R.drawable.ic_account_device_car)
                        .into(binding.iconView)
                    return
                }
            }
        } else {
            // Covers both an empty device list and a list where no entry is flagged as main.
            binding.actionText.text = activity.getString(R.string.no_main_device)
            binding.iconView.isVisible = false
        }
    }

    companion object {
        /**
         * The tag reuses the activity's name, so these log lines group with the activity's own.
         */
        private const val TAG = "LoginDevicesSettingActivity"
    }
}
