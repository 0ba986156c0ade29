/*
 * A plain custom View with the standard inflation constructors and no drawing or behaviour of its
 * own.
 */
package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class QrCodeMaskView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
}
