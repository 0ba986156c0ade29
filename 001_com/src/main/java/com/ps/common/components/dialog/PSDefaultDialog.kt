/*
 * Builds a dialog with an optional title, a plain or HTML message and a set of buttons, optionally
 * forcing a light or dark theme through NightModeContext. Builder collects the settings, and
 * create inflates the dialog and fills the message. It wraps each HTML link in a LinkClickableSpan
 * and installs LinkColorMovementMethod for press tinting. It then adds the primary button, tagged
 * primaryTag, before the secondary ones. Their final order and orientation are set at the first
 * pre-draw by DialogPreDrawListener, which calls arrangeButtons.
 */
package com.ps.common.components.dialog

import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.annotation.GravityInt
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleEventObserver
import com.ps.common.components.R
import com.ps.common.components.button.PSButton
import com.ps.common.components.databinding.DialogDefaultBinding

/**
 * 自定义Dialog
 *
 * 自定义dialog,它允许设定多个按钮，每个按钮提供个click callback，
 *
 * @param context 用于创建Dialog的Context
 *
 */
class PSDefaultDialog(context: Context, nightMode: Boolean?) : PSBaseDialog(
    context, R.style.PSDialogTheme
), LifecycleEventObserver {
    /**
     * NightModeContext when nightMode is given, otherwise the constructor's context; views and
     * buttons are built with it.
     */
    val themedContext: Context
    val binding: DialogDefaultBinding
    /**
     * Marks the primary button; create sets it and arrangeButtons looks for it.
     */
    val primaryTag = "primary"
    private var cancelable = true

    /**
     * These defaults are replaced in init when the dialog theme names a PSDefaultDialog style.
     */
    @StyleRes var primaryButtonStyle = R.style.PSButton_Solid

    @StyleRes var secondaryButtonStyle = R.style.PSButton_Stroke

    // The dialog observes the activity's lifecycle when it is an AppCompatActivity or a
    // ContextWrapper directly around one, from show until dismiss. Other contexts are not observed.
    private val hostLifecycle = when (context) {
        is AppCompatActivity -> context.lifecycle
        is ContextWrapper    -> (context.baseContext as? AppCompatActivity)?.lifecycle
        else                 -> null
    }

    init {
        // Added again in onStart; LifecycleRegistry ignores an observer that is already
        // registered.
        hostLifecycle?.addObserver(this)
        themedContext = if (nightMode != null) {
            NightModeContext(context, nightMode)
        } else context

        // cloneInContext makes the inflated views resolve resources through themedContext, so a
        // forced night mode reaches the layout.
        binding = DialogDefaultBinding.inflate(LayoutInflater.from(context).cloneInContext(themedContext))
        setContentView(binding.root)
        //分割线
        val divider = ShapeDrawable().apply {
            intrinsicHeight = context.resources.getDimensionPixelSize(R.dimen.padding_l)
            intrinsicWidth = intrinsicHeight
            paint.color = Color.TRANSPARENT
        }
        binding.buttonContainer.dividerDrawable = divider
        // Registered before any button exists; it runs only at the first pre-draw, after create
        // has added the buttons.
        binding.buttonContainer.viewTreeObserver.addOnPreDrawListener(
            DialogPreDrawListener(
                this
            )
        )

        binding.close.setOnClickListener {
            if (isShowing) {
                dismiss()
            }
        }

        val ta = context.obtainStyledAttributes(R.style.PSDialogTheme, R.styleable.PS_Components_Theme)
        // -1 means the theme names no style, and the default button styles stay.
        val styleId = ta.getResourceId(8, -1)
        ta.recycle()
        if (styleId != -1) {
            val ta = context.obtainStyledAttributes(styleId, R.styleable.PSDefaultDialog)
            // Entries missing from the style fall back to the same defaults as the fields.
            primaryButtonStyle = ta.getResourceId(0, R.style.PSButton_Solid)
            secondaryButtonStyle = ta.getResourceId(1, R.style.PSButton_Stroke)
            ta.recycle()
        }
    }

    /**
     * Applies to messageText one of two text appearances read from the theme, chosen by whether
     * the title text is empty.
     */
    fun refreshTitleStyle() = with(binding) {
        val titleText = this.titleText.text
        if (titleText.isEmpty()) {
            val titleTa = context.obtainStyledAttributes(intArrayOf(2130969768))
            TextViewCompat.setTextAppearance(messageText, titleTa.getResourceId(0, 0))
            titleTa.recycle()
        } else {
            val titleTa = context.obtainStyledAttributes(intArrayOf(2130969766))
            TextViewCompat.setTextAppearance(messageText, titleTa.getResourceId(0, 0))
            titleTa.recycle()
        }
    }

    /**
     * Sets each button's weight, 1 in a row and 0 in a stack, and moves the primary-tagged button:
     * to the end of a row, to the top of a stack. Example: create adds the primary first, so
     * primary and one secondary become secondary then primary in a row.
     */
    fun arrangeButtons(orientation: Int) = with(binding) {
        when (orientation) {
            LinearLayout.HORIZONTAL -> {
                var secondaryBtn: View? = null
                buttonContainer.children.forEachIndexed { idx, v ->
                    val lp = v.layoutParams as? LinearLayout.LayoutParams
                    lp?.weight = 1f
                    // With two buttons, index 1 is the last slot, so a primary already there stays
                    // put; a lone button is removed and re-added in the same place.
                    if (v.tag == primaryTag && idx != 1) {
                        secondaryBtn = v
                    }
                }
                secondaryBtn?.let {
                    buttonContainer.removeView(it)
                    buttonContainer.addView(it, buttonContainer.childCount)
                }
            }
            LinearLayout.VERTICAL   -> {
                var primaryBtn: View? = null
                buttonContainer.children.forEachIndexed { idx, v ->
                    val lp = v.layoutParams as? LinearLayout.LayoutParams
                    lp?.weight = 0f
                    if (v.tag == primaryTag && idx != 0) {
                        primaryBtn = v
                    }
                }
                primaryBtn?.let {
                    buttonContainer.removeView(it)
                    buttonContainer.addView(it, 0)
                }
            }
        }
        buttonContainer.orientation = orientation
    }

    /**
     * A null text hides the title and clears it, so refreshTitleStyle sees it as empty; otherwise
     * the gravity is combined with CENTER_VERTICAL.
     */
    fun updateTitle(@GravityInt gravity: Int, text: CharSequence?) = with(binding) {
        if (text == null) {
            titleText.visibility = View.GONE
            titleText.text = ""
        } else {
            titleText.text = text
            titleText.visibility = View.VISIBLE
            titleText.gravity = Gravity.CENTER_VERTICAL or gravity
        }
        refreshTitleStyle()
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        // Passing true later does not show the close button again; only false changes its
        // visibility.
        if (!flag) { // 不允许取消的话 隐藏close
            binding.close.visibility = View.GONE
        }
        cancelable = flag
    }

    override fun onStart() {
        super.onStart()
        hostLifecycle?.addObserver(this)
    }

    /**
     * After onStop the dialog gets no more host lifecycle events until onStart adds the observer
     * again.
     */
    override fun onStop() {
        super.onStop()
        hostLifecycle?.removeObserver(this)
    }

    /** Whether back or an outside touch may close the dialog, as last set by setCancelable. */
    fun getCancelable(): Boolean = cancelable

    /**
     * Titles set through the platform setter are centered.
     */
    override fun setTitle(title: CharSequence?) = updateTitle(Gravity.CENTER, title)

    override fun setTitle(titleId: Int) = setTitle(context.getString(titleId))


    /**
     * Holds settings only; no view is touched until create, and each create builds a new dialog
     * from the current values.
     */
    class Builder(private val context: Context) {
        // Each pair holds the text and its gravity.
        var title: Pair<CharSequence?, Int>? = null
        var message: Pair<CharSequence?, Int>? = null
        var htmlContent: HtmlContent? = null//展示富文本
        // Single primary button; buttons holds the secondary ones in the order they were added.
        var positiveButton: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        var buttons = listOf<Pair<CharSequence, DialogInterface.OnClickListener?>>()
        var nightMode: Boolean? = null
        var cancelable = true


        fun setDefaultTitle(title: String) = apply {
            this.title = Pair(title, Gravity.CENTER)
        }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener?) = apply {
            positiveButton = Pair(text, listener)
        }

        fun addButton(text: String, listener: DialogInterface.OnClickListener?) = apply {
            buttons = buttons + Pair(text, listener)
        }

        // If htmlContent is assigned afterwards, both are set, and create lets the HTML text
        // replace the plain one.
        fun setMessage(@GravityInt gravity: Int, message: CharSequence) = apply {
            this.message = Pair(message, gravity)
            this.htmlContent = null
        }

        fun create() = PSDefaultDialog(context, nightMode).also { dialog ->
            dialog.setCancelable(this.cancelable)
            // Set text
            title?.let { dialog.updateTitle(it.second, it.first) }
            val builderMessage = message
            val builderHtmlContent = htmlContent
            with(dialog.binding) {
                if (builderMessage != null) {
                    // Runs after the title was applied above; without a title, updateTitle never
                    // ran, so this is the only style refresh.
                    dialog.refreshTitleStyle()
                    if (builderMessage.first == null) {
                        messageText.visibility = View.GONE
                    } else {
                        messageText.text = builderMessage.first
                        messageText.visibility = View.VISIBLE
                        messageText.gravity = Gravity.CENTER_VERTICAL or builderMessage.second
                    }
                }

                if (builderHtmlContent != null) {
                    messageText.visibility = View.VISIBLE
                    messageText.gravity = Gravity.START or Gravity.CENTER_VERTICAL

                    val text = builderHtmlContent.text
                    val linkColor = builderHtmlContent.linkColor
                    val highlightColor = builderHtmlContent.highlightColor
                    val clickHandler = builderHtmlContent.clickHandler

                    // Legacy mode turns anchors into URLSpans, which the loop below pairs with
                    // click spans.
                    val spanned: Spanned = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    val spannable = SpannableStringBuilder(spanned)

                    // Each link keeps its URLSpan and gains a LinkClickableSpan and a linkColor
                    // ForegroundColorSpan over the same range and flags. The movement method later
                    // finds the URLSpan for tinting and the LinkClickableSpan for clicks. Example:
                    // an anchor with href "a" around "here" makes the handler receive ("here",
                    // "a").
                    spannable.getSpans(0, spanned.length, URLSpan::class.java).forEach { span ->
                        val start = spannable.getSpanStart(span)
                        val end = spannable.getSpanEnd(span)
                        val flags = spannable.getSpanFlags(span)

                        LinkClickableSpan(clickHandler, spannable, start, end, span, linkColor).let { clickSpan ->
                            spannable.setSpan(clickSpan, start, end, flags)
                            spannable.setSpanColor(span, linkColor)
                        }
                    }

                    messageText.movementMethod =
                        LinkColorMovementMethod(highlightColor, linkColor, messageText, dialog)
                    messageText.text = spannable
                    // A transparent selection highlight stops the link's selection tint from
                    // covering it; press feedback comes from highlightColor instead.
                    messageText.highlightColor = Color.TRANSPARENT
                }
                val builderPositiveButton = positiveButton
                val dialogContext = dialog.themedContext

                // Prepare positive button
                if (builderPositiveButton != null) {
                    val (text, listener) = builderPositiveButton
                    buttonContainer.visibility = View.VISIBLE
                    // Built with the themed context so the style resolves under any forced night
                    // mode; labels stay on one line, ellipsized at the end.
                    val btn = PSButton(dialogContext, null, dialog.primaryButtonStyle).apply {
                        this.text = text
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    buttonContainer.addView(btn)
                    btn.setOnClickListener(DialogClickListener(listener, dialog, 0))
                    btn.tag = dialog.primaryTag
                }

                // Prepare secondary buttons
                buttons.forEach { (text, listener) ->
                    buttonContainer.visibility = View.VISIBLE
                    val btn = PSButton(dialogContext, null, dialog.secondaryButtonStyle).apply {
                        this.text = text
                        maxLines = 1
                        ellipsize = TextUtils.TruncateAt.END
                    }
                    buttonContainer.addView(btn)
                    btn.setOnClickListener(DialogClickListener(listener, dialog, 1))
                }
            }
            dialog.setOnShowListener(null)
            dialog.setOnCancelListener(null)
            dialog.setOnDismissListener(null)
        }

        // Each call builds and shows a fresh dialog.
        fun show() = create().show()
    }

    class HtmlContent(
        val text: String,
        @ColorInt val linkColor: Int,
        @ColorInt val highlightColor: Int,
        val clickHandler: ((Any?, Any?) -> Any?)?
    )

    /**
     * Replaces the night bits of uiMode and keeps the rest. Example: 0x11 (normal, not night) with
     * night true becomes 0x11 and not 0x30, giving 0x01, then or 0x20, giving 0x21.
     */
    class NightModeContext(base: Context, night: Boolean) : ContextThemeWrapper(base, 0) {
        private val resources: Resources

        init {
            val configuration = Configuration(base.resources.configuration)
            configuration.uiMode = if (night) ((configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_YES) else ((configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_NO)
            resources = base.createConfigurationContext(configuration).resources
        }

        /**
         * Overridden so lookups through this context see the forced uiMode instead of the base
         * context's.
         */
        override fun getResources(): Resources {
            return resources
        }
    }

    companion object {
        const val NONE = 0


        /**
         * Adds a ForegroundColorSpan over the URLSpan's range with its flags; earlier color spans
         * on that range are not removed.
         */
        fun Spannable.setSpanColor(span: URLSpan, color: Int) {
            val start = getSpanStart(span)
            val end = getSpanEnd(span)
            val flags = getSpanFlags(span)
            setSpan(ForegroundColorSpan(color), start, end, flags)
        }
    }

}
