/*
 * Keeps an input field's right padding in step with its indicator view as focus moves. On focus
 * gain the indicator shows only if the field has text. On focus loss the fragment's parse or fill
 * step runs, chosen by which binding field this is and by importType.
 */
package com.netease.filmlytv.fragment

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.netease.briritec.fragment.ImportSourceFragment
import com.ps.framework.utils.UIUtils

class ImportSourceFocusListener(val editText: EditText, val indicator: View, val activity: FragmentActivity, val fragment: ImportSourceFragment) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, focused: Boolean) {
        // The 48dp right padding is used only while the indicator is visible. Every other path
        // resets it to 16dp.
        if (focused) {
            if (editText.text?.isNotEmpty() == true) {
                indicator.visibility = View.VISIBLE
                editText.setPadding(editText.paddingLeft, editText.paddingTop, UIUtils.dipToPx(activity, 48f), editText.paddingBottom)
            } else {
                indicator.visibility = View.INVISIBLE
                editText.setPadding(editText.paddingLeft, editText.paddingTop, UIUtils.dipToPx(activity, 16f), editText.paddingBottom)
            }
        } else {
            indicator.visibility = View.INVISIBLE
            editText.setPadding(editText.paddingLeft, editText.paddingTop, UIUtils.dipToPx(activity, 16f), editText.paddingBottom)
            // Only two fields react here. extraInput is parsed as HTTP input for "webdav" and as
            // SMB input for any other type. passwordInput gets a default port only for "webdav".
            val ui = fragment.binding
            if (editText == ui.extraInput) {
                if (fragment.importType == "webdav") {
                    fragment.parseHttpInput()
                } else {
                    fragment.parseSmbInput()
                }
            } else if (editText == ui.passwordInput) {
                if (fragment.importType == "webdav") {
                    fragment.fillDefaultPort()
                }
            }
        }
    }
}
