/*
 * Watches one of the import form's text fields and reacts in onTextChanged only, since the other
 * two callbacks are empty. It shows a clear button and widens the right padding while the field is
 * focused and non-empty, so text does not run under the button. It strips dots from the password
 * field as they are typed. For the extra and remark fields it also recomputes whether the
 * fragment's submit button is enabled, with the rule depending on the fragment's import type.
 */
package com.netease.briritec.fragment

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.ps.framework.utils.UIUtils

class ClearButtonTextWatcher(
    private val editText: EditText,
    private val clearButton: View,
    private val activity: FragmentActivity,
    private val fragment: ImportSourceFragment
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence counts as length 0, so it hides the button just like empty text.
        val textLen = s?.length ?: 0

        // 如果输入框有文字并且聚焦，显示清除按钮
        if (textLen > 0 && editText.isFocused) {
            // A non-empty field that has lost focus takes the else branch, so the button only
            // shows on the field being edited.
            clearButton.visibility = View.VISIBLE
            // The 48dp right padding reserves room for the visible clear button; the else branch
            // returns it to 16dp.
            editText.setPadding(
                editText.paddingLeft,
                editText.paddingTop,
                UIUtils.dipToPx(activity, 48.0f),
                editText.paddingBottom
            )
        } else {
            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
            clearButton.visibility = View.INVISIBLE
            editText.setPadding(
                editText.paddingLeft,
                editText.paddingTop,
                UIUtils.dipToPx(activity, 16.0f),
                editText.paddingBottom
            )
        }
        // setText inside onTextChanged fires this watcher again on the password field; that second
        // pass finds no dot, so it stops after one extra call. setText also resets the cursor,
        // hence the setSelection to the end; for example "ab.c" becomes "abc" with the cursor at
        // 3.
        if (editText == fragment.binding.passwordInput) {
            // 密码输入逻辑
            if (fragment.binding.passwordInput.text?.contains('.') == true) {
                // 去除密码中的点
                fragment.binding.passwordInput.setText(
                    fragment.binding.passwordInput.text?.toString()?.replace("\\.".toRegex(), "")
                )
                // 光标移动到最后
                fragment.binding.passwordInput.setSelection(fragment.binding.passwordInput.text?.length ?: 0)
            }
        } else if (fragment.importType == "emby" ||
            fragment.importType == "jellyfin" ||
            fragment.importType == "fnos" ||
            fragment.importType == "zspace") {
            // 对于以上服务器,需要两个输入框均不为空
            if (editText==fragment.binding.extraInput || editText==fragment.binding.remarkInput) {
                // Only edits to the extra or remark field recheck the button. Elvis binds tighter
                // than ">", so each side reads (length ?: 0) > 0; for example extra "x" with an
                // empty remark gives false.
                fragment.binding.submitButton.apply {
                    isEnabled = fragment.binding.extraInput.text?.length ?: 0 > 0 && fragment.binding.remarkInput.text?.length ?: 0 > 0
                }
            }
        } else if (editText == fragment.binding.extraInput) {
            // For the remaining import types, the extra field alone decides, and only when it is
            // the field being edited.
            fragment.binding.submitButton.apply {
                isEnabled = textLen > 0
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
