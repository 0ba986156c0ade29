/*
 * Acts as two listeners over one untyped target. For insets the target must be a View, and for
 * fragment results a ResourceActionHandler; a target of the wrong type throws ClassCastException
 * when that callback fires.
 */
package com.netease.briritec.dialog

import android.os.Bundle
import android.view.View
import androidx.core.os.BundleCompat
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentResultListener
import com.netease.briritec.fragment.ResourceActionHandler
import com.netease.briritec.source.Source

class InsetsAndResultListener(private val target: Any) : OnApplyWindowInsetsListener, FragmentResultListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 底部内边距跟随窗口底部 inset
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        (target as View).setPadding(target.paddingLeft, target.paddingTop, target.paddingRight, bottomInset)
        return insets
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        val action = bundle.getString("action")
        val source: Source? = BundleCompat.getParcelable(bundle, "source", Source::class.java)

        // The handler runs only when the bundle holds both an "action" string and a "source"
        // Source; otherwise the result is ignored.
        if (action != null && source != null) {
            (target as ResourceActionHandler).invoke(action, source)
        }
    }
}
