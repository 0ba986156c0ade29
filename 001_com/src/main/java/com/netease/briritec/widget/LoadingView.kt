package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.netease.briritec.R

/**
 * The state view laid over a screen's content: a spinner while loading, a message for an empty
 * result, and a message with a retry button for an error or failure. hide() / showContent() take
 * it away.
 */
class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val image = ImageView(context)
    private val messageText = TextView(context).apply { gravity = Gravity.CENTER }
    private val retryButton = Button(context).apply { setText(R.string.loading_view_retry) }
    private var retry: (() -> Unit)? = null

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(progress)
            addView(image)
            addView(messageText)
            addView(retryButton)
        }
        addView(column, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        retryButton.setOnClickListener {
            retry?.let {
                showLoading()
                it.invoke()
            }
        }
        hide()
    }

    var isLoading: Boolean
        get() = visibility == View.VISIBLE && progress.visibility == View.VISIBLE
        set(value) = if (value) showLoading() else hide()

    /** The block runs when the retry button of the error or failed state is clicked. */
    fun setPerformRetryRequest(block: () -> Unit) {
        retry = block
    }

    fun setOnRetryListener(block: () -> Unit) = setPerformRetryRequest(block)

    fun setRetryAction(block: () -> Unit) = setPerformRetryRequest(block)

    fun setFailedImage(@DrawableRes resId: Int) {
        image.setImageResource(resId)
    }

    fun showLoading() = show(loading = true, message = null, retryShown = false)

    fun showEmpty() = show(loading = false, message = context.getString(R.string.loading_view_empty), retryShown = false)

    fun showEmpty(retryShown: Boolean) =
        show(loading = false, message = context.getString(R.string.loading_view_empty), retryShown = retryShown)

    fun showError() = show(loading = false, message = context.getString(R.string.loading_view_error), retryShown = true)

    fun showError(message: String?) =
        show(loading = false, message = message ?: context.getString(R.string.loading_view_error), retryShown = true)

    fun showError(title: String?, message: String?, retryShown: Boolean) =
        show(loading = false, message = message ?: title ?: context.getString(R.string.loading_view_error), retryShown = retryShown)

    fun showFailed() = show(loading = false, message = context.getString(R.string.loading_view_failed), retryShown = true)

    fun showMessage(@StringRes message: Int, action: String?, retryShown: Boolean) {
        show(loading = false, message = context.getString(message), retryShown = retryShown)
        action?.let { retryButton.text = it }
    }

    fun hide() {
        visibility = View.GONE
    }

    fun showContent() = hide()

    private fun show(loading: Boolean, message: String?, retryShown: Boolean) {
        visibility = View.VISIBLE
        progress.visibility = if (loading) View.VISIBLE else View.GONE
        image.visibility = if (!loading && image.drawable != null) View.VISIBLE else View.GONE
        messageText.visibility = if (message != null) View.VISIBLE else View.GONE
        messageText.text = message
        retryButton.visibility = if (retryShown && retry != null) View.VISIBLE else View.GONE
    }
}
