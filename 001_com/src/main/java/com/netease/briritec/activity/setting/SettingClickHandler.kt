/*
 * Handles clicks for the login device screens and for a name label, chosen by kind. Kind 0 opens a
 * confirmation dialog on the device detail screen that cannot be cancelled. Kind 1 opens the
 * detail screen for a listed device. Any other kind toggles a PSTextView between the user's mobile
 * number and display name. The receiver is typed as KeyEvent.Callback, which both Activity and
 * View implement, so one class serves activities and a view.
 */
package com.netease.briritec.activity.setting

import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import com.netease.briritec.R
import com.netease.briritec.base.UserManager
import com.ps.common.components.dialog.PSDefaultDialog
import com.ps.common.components.typography.PSTextView

// Click handler shared by the login device screens; kind selects the action.
class SettingClickHandler(val activity: KeyEvent.Callback, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(clicked: Any?) {
        when (kind) {
            0 -> {
                (activity as LoginDevicesDetailActivity).apply detail@{
                    // Throws ClassCastException when the click argument is not a View, as in the
                    // other branches; in kind 1 the cast also lets clicked.context be read.
                    clicked as View
                    // fromPrimarySelect chooses between the prompt to set this device as primary
                    // and the unbind prompt; their listeners get 0 and 1 respectively.
                    if (fromPrimarySelect) {
                        PSDefaultDialog.Builder(binding.rootLayout.context).apply {
                            setMessage(
                                Gravity.CENTER, getString(
                                    R.string.set_as_primary_device_dialog_content,
                                    UserManager.getCurrentUser()?.displayName ?: ""
                                )
                            )
                            setPositiveButton(getString(R.string.set_as_primary_device_dialog_positive), LoginDeviceDialogClickListener(this@detail, 0))
                            addButton(getString(R.string.cancel), DialogDismissClickListener(0))
                            cancelable = false
                            show()
                        }

                    } else {
                        PSDefaultDialog.Builder(binding.rootLayout.context).apply {
                            setMessage(Gravity.CENTER, getString(R.string.unbind_device_content))
                            setPositiveButton(getString(R.string.unbind_device_btn), LoginDeviceDialogClickListener(this@detail, 1))
                            addButton(getString(R.string.cancel), DialogDismissClickListener(1))
                            cancelable = false
                            show()
                        }

                    }
                }
            }
            1 -> {
                (activity as LoginDevicesSettingActivity).apply {
                    clicked as View
                    LoginDevicesDetailActivity.start(
                        clicked.context,
                        accountDevice,
                        true,
                        primaryDevice
                    )
                }
            }
            else -> {
                (activity as PSTextView).apply {
                    clicked as View
                    // The text follows the new selected state: selected shows mobile, unselected
                    // shows displayName, and either is empty when there is no current user or the
                    // field is null.
                    isSelected = !isSelected
                    text = if (isSelected) {
                        UserManager.getCurrentUser()?.mobile ?: ""
                    } else {
                        UserManager.getCurrentUser()?.displayName ?: ""
                    }
                }
            }
        }
    }
}
