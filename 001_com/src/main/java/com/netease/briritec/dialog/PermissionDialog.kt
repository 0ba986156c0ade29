/*
 * A full-screen, strongly dimmed dialog with a confirm and a cancel button, whose text and click
 * handlers callers set before showing it. The layout is inflated and installed as the content view
 * while the binding field is initialised, so both buttons exist as soon as the dialog is
 * constructed. Just before display, show() rearranges the layout when the cancel button has been
 * hidden.
 */
package com.netease.briritec.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.netease.briritec.R
import com.netease.briritec.databinding.DialogPermisisonBinding
import com.ps.framework.utils.UIUtils

/**
 * 权限弹窗
 */
class PermissionDialog(context: Context) :
    AppCompatDialog(context, R.style.PermissionDialogTheme) {
    val binding = DialogPermisisonBinding.inflate(layoutInflater).apply {
        setContentView(root)
        // The window matches the parent in both directions, and a dim amount of 0.9 darkens almost
        // everything behind it.
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window!!.attributes = window!!.attributes.apply {
            dimAmount = 0.9f
        }
    }

    fun setPositiveButton(@StringRes text: Int, listener: View.OnClickListener) {
        binding.confirmButton.setText(text)
        binding.confirmButton.setOnClickListener(listener)
    }

    fun setNegativeButton(@StringRes text: Int, listener: View.OnClickListener) {
        binding.cancelButton.setText(text)
        binding.cancelButton.setOnClickListener(listener)
    }

    /**
     * 取消按钮不可见时将其隐藏，并重新约束确认按钮
     */
    override fun show() {
        if (binding.cancelButton.isVisible.not()) {
            binding.cancelButton.isGone = true
            // The cast assumes the confirm button's parent is a ConstraintLayout. The
            // requestLayout call below makes the new start constraint and 20dp margin take effect.
            val params = binding.confirmButton.layoutParams as ConstraintLayout.LayoutParams
            params.startToStart = binding.root.id
            params.marginStart = UIUtils.dipToPx(context, 20f)
            binding.confirmButton.requestLayout()
        }
        super.show()
    }
}
