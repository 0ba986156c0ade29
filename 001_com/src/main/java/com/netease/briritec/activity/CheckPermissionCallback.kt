/*
 * Handles one permission request for the download detail screen. Denied, rationale, granted and
 * never-ask-again outcomes all run the same action, so the caller carries on whether or not
 * storage access was given. onRationaleReady instead shows a storage explanation dialog whose
 * confirm and cancel buttons pass proceed or cancel back to the processor.
 */
package com.netease.briritec.activity

import com.netease.briritec.R
import com.netease.briritec.dialog.PermissionDialog
import com.netease.briritec.permission.PermissionUtil

/**
 * 权限检查回调
 * 需要说明时显示权限说明弹窗，其余结果都执行 action
 */
class CheckPermissionCallback(
    private val action: () -> Unit,
    private val activity: DetailDownloadActivity,
) : PermissionUtil.SinglePermissionCallback() {

    override fun onDenied() {
        this.action()
    }

    override fun onShowRationale() {
        this.action()
    }

    override fun onGranted() {
        this.action()
    }

    override fun onNeverAskAgain() {
        this.action()
    }

    override fun onRationaleReady(processor: PermissionUtil.RationaleProcessor) {
        val rationaleDialog = PermissionDialog(this.activity)
        // Non-cancelable, so the user has to answer through a button, and the button reports the
        // choice to the processor.
        rationaleDialog.setCancelable(false)
        val binding = rationaleDialog.binding
        binding.titleText.setText(R.string.why_you_need_external_storage_permission)
        binding.messageText.setText(R.string.permission_rationale_message_storage)
        binding.iconImage.setImageResource(R.drawable.icon_download_file)

        rationaleDialog.setPositiveButton(
            R.string.confirm,
            RationaleProceedClickListener(processor),
        )

        rationaleDialog.setNegativeButton(
            R.string.cancel,
            RationaleCancelClickListener(processor),
        )

        rationaleDialog.show()
    }
}
