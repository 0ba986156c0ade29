package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.netease.briritec.databinding.LayoutPreloadLoadingBinding

/**
 * The typed search screen's loading view: a spinner with a hint. finish() ends the loading (and hides the view when
 * [isAutoHide]); a tap while shown runs [onPreload].
 */
class PreloadLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val viewBinding = LayoutPreloadLoadingBinding.inflate(LayoutInflater.from(context), this, true)

    var onPreload: (() -> Unit)? = null

    var isAutoHide = false

    init {
        setOnClickListener { onPreload?.invoke() }
    }

    /** The hint under the spinner; null shows none. */
    fun setLoadingHint(hint: CharSequence?) {
        viewBinding.hintText.text = hint
        viewBinding.hintText.visibility = if (hint == null) View.GONE else View.VISIBLE
    }

    fun show() {
        viewBinding.progress.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    fun hide() {
        visibility = View.GONE
    }

    fun finish() {
        viewBinding.progress.visibility = View.GONE
        if (isAutoHide) {
            hide()
        }
    }
}
