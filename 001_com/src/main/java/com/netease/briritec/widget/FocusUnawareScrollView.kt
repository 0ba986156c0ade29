/*
 * A ScrollView that logs the call stack at debug level each time a descendant asks for focus. It
 * then hands the base class its first child in place of the real focused view, so the base's focus
 * handling sees that child.
 */
package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ScrollView

import com.netease.briritec.log.Ln

class FocusUnawareScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ScrollView(context, attrs, 0) {
    override fun requestChildFocus(child: View?, focused: View?) {
        Ln.d("DEBUG", Log.getStackTraceString(Throwable()))
        val firstChild = getChildAt(0)
        super.requestChildFocus(child, firstChild)
    }
}
