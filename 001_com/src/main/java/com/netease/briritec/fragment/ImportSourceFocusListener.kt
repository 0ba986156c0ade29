package com.netease.briritec.fragment

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.ps.framework.utils.UIUtils

/**
 * While a focused import-form field has text its clear icon shows and the right padding is 48dp;
 * otherwise the icon hides and the padding is 16dp.
 */
class ImportSourceFocusListener(
    val editText: EditText,
    val indicator: View,
    val activity: FragmentActivity,
    val fragment: ImportSourceFragment,
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, focused: Boolean) {
        val show = focused && editText.text?.isNotEmpty() == true
        indicator.visibility = if (show) View.VISIBLE else View.INVISIBLE
        editText.setPadding(editText.paddingLeft, editText.paddingTop, UIUtils.dipToPx(activity, if (show) 48f else 16f), editText.paddingBottom)
    }
}
