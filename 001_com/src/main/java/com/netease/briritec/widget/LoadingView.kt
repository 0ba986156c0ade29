package com.netease.briritec.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.briritec.R

/**
 * The state view laid over a screen's content: a spinner while loading, a message for an empty
 * result, and a message with a retry button for an error or failure. hide() / showContent() take
 * it away. The button runs the empty action in EMPTY_ACTION, else retries (after showing loading
 * when showLoadingOnRetry).
 */
class LoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    enum class LoadingState { LOADING, EMPTY, EMPTY_ACTION, ERROR, FAILED, CONTENT }

    private var current: LoadingState = LoadingState.CONTENT

    /** The shown state; setting it shows that state with its default text (EMPTY_ACTION keeps the shown message). */
    var state: LoadingState
        get() = current
        set(value) = when (value) {
            LoadingState.LOADING -> showLoading()
            LoadingState.EMPTY -> showEmpty()
            LoadingState.EMPTY_ACTION -> show(LoadingState.EMPTY_ACTION, messageText.text?.toString(), retryShown = true)
            LoadingState.ERROR -> showError()
            LoadingState.FAILED -> showFailed()
            LoadingState.CONTENT -> hide()
        }

    var retryListener: (() -> Unit)? = null
    var emptyActionListener: (() -> Unit)? = null
    var showLoadingOnRetry = true

    private val progress = ProgressBar(context)
    private val image = ImageView(context)
    private val messageText = TextView(context).apply { gravity = Gravity.CENTER }
    private val retryButton = Button(context).apply { setText(R.string.loading_view_retry) }

    /** The retry button of the error and failed states shows [text] and runs [action]. */
    fun setFailedButton(text: CharSequence, action: () -> Any?) {
        retryText = text
        retryListener = { action() }
    }

    /** The text of the retry button of the error and failed states. */
    var retryText: CharSequence
        get() = retryButton.text
        set(value) {
            retryButton.text = value
        }

    init {
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(progress)
            addView(image)
            addView(messageText)
            addView(retryButton)
        }
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // The same click as ViewClickAction kind 0 (which also serves MediaSyncView).
        retryButton.setOnClickListener {
            if (state == LoadingState.EMPTY_ACTION) {
                emptyActionListener?.invoke()
            } else {
                if (showLoadingOnRetry) showLoading()
                retryListener?.invoke()
            }
        }
        hide()
    }

    var isLoading: Boolean
        get() = visibility == View.VISIBLE && progress.visibility == View.VISIBLE
        set(value) = if (value) showLoading() else hide()

    /** The block runs when the retry button of the error or failed state is clicked. */
    fun setPerformRetryRequest(block: () -> Unit) {
        retryListener = block
    }

    fun setOnRetryListener(block: () -> Unit) = setPerformRetryRequest(block)

    fun setRetryAction(block: () -> Unit) = setPerformRetryRequest(block)

    fun setFailedImage(@DrawableRes resId: Int) {
        image.setImageResource(resId)
    }

    fun showLoading() = show(LoadingState.LOADING, message = null, retryShown = false)

    // With an empty action set (onAction), the empty state shows actionText and the action button.
    fun showEmpty() = if (emptyActionListener != null) {
        show(LoadingState.EMPTY_ACTION, message = actionText ?: context.getString(R.string.loading_view_empty), retryShown = true)
    } else {
        show(LoadingState.EMPTY, message = context.getString(R.string.loading_view_empty), retryShown = false)
    }

    fun showEmpty(retryShown: Boolean) =
        show(LoadingState.EMPTY, message = context.getString(R.string.loading_view_empty), retryShown = retryShown)

    fun showError() = show(LoadingState.ERROR, message = context.getString(R.string.loading_view_error), retryShown = true)

    fun showError(message: String?) =
        show(LoadingState.ERROR, message = message ?: context.getString(R.string.loading_view_error), retryShown = true)

    fun showError(title: String?, message: String?, retryShown: Boolean) =
        show(LoadingState.ERROR, message = message ?: title ?: context.getString(R.string.loading_view_error), retryShown = retryShown)

    fun showFailed() = show(LoadingState.FAILED, message = context.getString(R.string.loading_view_failed), retryShown = true)

    fun showMessage(@StringRes message: Int, action: String?, retryShown: Boolean) {
        show(LoadingState.EMPTY_ACTION, message = context.getString(message), retryShown = retryShown)
        action?.let { retryButton.text = it }
    }

    fun hide() {
        current = LoadingState.CONTENT
        visibility = View.GONE
    }

    fun showContent() = hide()

    // The names other screens use: show() shows the failure with its retry button, dismiss()/stopLoading() hide the view,
    // onRetry is the retry block and autoShowLoading whether a retry first shows the loading state.
    fun show() = showFailed()

    fun dismiss() = hide()

    fun stopLoading() = hide()

    var onRetry: (() -> Unit)?
        get() = retryListener
        set(value) {
            retryListener = value
        }

    var autoShowLoading: Boolean
        get() = showLoadingOnRetry
        set(value) {
            showLoadingOnRetry = value
        }

    var autoRetry: Boolean
        get() = showLoadingOnRetry
        set(value) {
            showLoadingOnRetry = value
        }

    private var loadingMessage: String? = null
    private var loadingProgressShown = true
    private var visibilityChangeTask: (() -> Unit)? = null

    /** The text (in [color]) shown in the loading state; [isLoading] keeps the spinner beside it. */
    fun setLoadingText(@StringRes text: Int, @ColorInt color: Int, isLoading: Boolean) {
        loadingMessage = context.getString(text)
        loadingProgressShown = isLoading
        messageText.setTextColor(color)
        if (current == LoadingState.LOADING) showLoading()
    }

    fun setLoadingStyle(@StringRes text: Int, @ColorInt color: Int, isLoading: Boolean) = setLoadingText(text, color, isLoading)

    fun setHintTextColor(@ColorInt color: Int) = messageText.setTextColor(color)

    fun setRetryButtonTextColor(@ColorInt color: Int) = retryButton.setTextColor(color)

    fun setRetryButtonBackgroundColor(@ColorInt color: Int) = retryButton.setBackgroundColor(color)

    /** The task runs whenever the view is shown or hidden. */
    fun setVisibilityChangeTask(task: () -> Unit) {
        visibilityChangeTask = task
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (changedView === this) visibilityChangeTask?.invoke()
    }

    // The names FileTreeFragment uses: retryEnabled gates the error states' retry button; actionText and onAction are
    // the message and the block of the empty state's action button.
    var retryEnabled = true

    var actionText: String? = null

    var onAction: (() -> Unit)?
        get() = emptyActionListener
        set(value) {
            emptyActionListener = value
        }

    private fun show(newState: LoadingState, message: String?, retryShown: Boolean) {
        current = newState
        val loading = newState == LoadingState.LOADING
        visibility = View.VISIBLE
        progress.visibility = if (loading && loadingProgressShown) View.VISIBLE else View.GONE
        val shownMessage = if (loading && message == null) loadingMessage else message
        image.visibility = if (!loading && image.drawable != null) View.VISIBLE else View.GONE
        messageText.visibility = if (shownMessage != null) View.VISIBLE else View.GONE
        messageText.text = shownMessage
        val action = if (newState == LoadingState.EMPTY_ACTION) emptyActionListener else retryListener
        val enabled = retryEnabled || newState == LoadingState.EMPTY_ACTION
        retryButton.visibility = if (retryShown && enabled && action != null) View.VISIBLE else View.GONE
    }
}
