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

    /**
     * Every outcome except the rationale runs the same action, so the action must cope with
     * storage access still being absent.
     */
    override fun onDenied() {
        this.action()
    }

    override fun onCancelled() {
        this.action()
    }

    override fun onGranted() {
        this.action()
    }

    override fun onNeverAskAgain() {
        this.action()
    }

    override fun onShowRationale(processor: PermissionUtil.RationaleProcessor) {
        val rationaleDialog = PermissionDialog(this.activity)
        // Not cancelable, so the dialog closes only through confirm or cancel, and both reach the
        // processor.
        rationaleDialog.setCancelable(false)
        val binding = rationaleDialog.binding
        binding.title.setText(R.string.permission_rationale_title)
        binding.message.setText(R.string.permission_rationale_message_storage)
        binding.icon.setImageResource(R.drawable.ic_dialog_offlinecache)

        rationaleDialog.setPositiveButton(
            R.string.common_confirm,
            RationaleProceedClickListener(processor),
        )

        rationaleDialog.setNegativeButton(
            R.string.common_cancel,
            RationaleCancelClickListener(processor),
        )

        rationaleDialog.show()
    }
}
