/*
 * Phone number field that shows the digits grouped with spaces but reports only bare digits to
 * onNumberChanged. A TextWatcher on the inner EditText sends insertions and replacements through
 * formatNumber, which rewrites the text and moves the cursor to the end. Deletions only report the
 * remaining digits and are not reformatted. The isUpdatingText flag is shared between the watcher
 * and formatNumber so that the rewrite does not loop. The view draws its own underline and saves
 * the text and focus in a Bundle, so the number and the keyboard come back after recreation.
 */
package com.ps.login.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.ps.login.ext.applyStroke
import com.ps.login.ext.dpToPx
import com.ps.login.ext.showKeyboard
import com.ps.common.components.R
import com.ps.login.ui.databinding.PsLoginWidgetMobileEditTextBinding
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.roundToInt

class MobileNumberEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs, -1) {
    var onNumberChanged: ((String) -> Unit)? = null
    set(value) {
        field = value
    }

    /**
     * Raised by formatNumber before it rewrites the text. The onTextChanged call that the rewrite
     * causes then lands in formatNumber's else branch, which lowers the flag instead of formatting
     * again.
     */
    private var isUpdatingText = false

    /**
     * Inflated into this layout on first access, which happens in init, so the children exist
     * before any listener is attached.
     */
    private val binding: PsLoginWidgetMobileEditTextBinding by lazy {
        PsLoginWidgetMobileEditTextBinding.inflate(LayoutInflater.from(context), this)
    }

    companion object {
        /**
         * Number of digits kept. With the two spaces added, the shown text is at most
         * MASK_LENGTH_DEFAULT, 13 characters, e.g. "138 1234 5678".
         */
        const val DEFAULT_INDEX = 11
        const val MASK_LENGTH_DEFAULT = DEFAULT_INDEX + 2
    }

    private val underlinePaint = Paint().apply {
        strokeWidth = dpToPx(1f)
        color = ResourcesCompat.getColor(resources, R.color.pslib_forest, context.theme)
    }

    init {
        // ViewGroups skip onDraw by default, and onDraw is where the underline is painted.
        setWillNotDraw(false)

        val density = resources.displayMetrics
        setPadding(
            0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5f,
                density
            ).roundToInt(),
            0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                density
            ).roundToInt(),
        )

        gravity = Gravity.CENTER
        setOnClickListener {
            onEditAreaClicked()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        binding.mobileEt.apply {
            filters = arrayOf(
                //digits plus the two separating spaces
                InputFilter.LengthFilter(MASK_LENGTH_DEFAULT)
            )


            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    s?.let {
                        binding.clearIcon.isVisible = (s.isNotEmpty())

                        // An empty field gets a thin fill-and-stroke on the EditText's own paint;
                        // any other text is styled by applyStroke.
                        if (s.isEmpty()) {
                            paint.apply {
                                style = Paint.Style.FILL_AND_STROKE
                                strokeWidth = dpToPx(0.08f)
                            }
                        } else {
                            binding.mobileEt.applyStroke()
                        }

                        // A replacement (a paste or the field's own setText) and a plain insertion
                        // are both reformatted. A pure deletion only reports the digits that
                        // remain and leaves any spaces where they are.
                        if (before > 0 && count > 0) {
                            //paste
                            formatNumber(s)
                        } else if (before > 0 && count == 0) {
                            val ret = s.toString().replace(" ", "")
                            onNumberChanged?.invoke(ret)
                        } else if (before == 0 && count > 0) {
                            formatNumber(s)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

            onFocusChangeListener = FocusColorListener(this@MobileNumberEditText, this, context)
        }

        binding.clearIcon.setOnClickListener {
            onClearClicked()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun formatNumber(
        s: CharSequence
    ) {
        if (!isUpdatingText && s.isNotEmpty()) {
            val str = s.toString().replace(" ", "")
            val builder = StringBuilder()
            // Keeps at most 11 digits and adds a space after the 3rd and 7th. For example,
            // "1381234567890" is cut to "13812345678" and shown as "138 1234 5678".
            for (i in 0 until minOf(str.length, DEFAULT_INDEX)) {
                builder.append(str[i])
                if (i == 2 || i == 6) {
                    builder.append(" ")
                }
            }
            // Must be raised before setText, because setText fires onTextChanged again
            // synchronously. That nested call reaches the else branch below and lowers the flag.
            isUpdatingText = true
            binding.mobileEt.setText(builder)
            // The cursor is always placed at the end, even when the edit happened in the middle of
            // the number.
            binding.mobileEt.setSelection(builder.length)

            // Listeners get the digits without spaces, capped at 11 like the displayed text.
            onNumberChanged?.invoke(str.take(DEFAULT_INDEX))
        } else {
            isUpdatingText = false
        }
    }

    fun requestEditFocus() {
        binding.mobileEt.showKeyboard()
    }

    /**
     * Strips the display spaces, so the result is digits only, or empty when the field has no
     * text.
     */
    fun getMobileNumber(): String {
        return binding.mobileEt.text?.toString()?.replace(" ", "") ?: ""
    }

    private fun onClearClicked() {
        binding.mobileEt.setText("")
    }

    private fun onEditAreaClicked() {
        binding.mobileEt.showKeyboard()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The line sits one stroke width above the bottom edge so that it is not clipped.
        with(underlinePaint) {
            canvas.drawLine(
                0f,
                height.toFloat() - strokeWidth,
                width.toFloat(),
                height.toFloat() - strokeWidth,
                this
            )
        }

    }

    /**
     * Mirrors onSaveInstanceState: the Bundle carries the parent state under "super_state". Any
     * other Parcelable goes straight to the parent.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            val superState = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                state.getParcelable("super_state", Parcelable::class.java)
            } else {
                state.getParcelable("super_state")
            }

            super.onRestoreInstanceState(superState)

            val mobile = state.getString("mobile_number", "")
            val otpFlow = state.getBoolean("et_focus", false)
            // The saved text passes through the watcher, which regroups it and notifies
            // onNumberChanged.
            binding.mobileEt.setText(mobile)
            // The keyboard is reopened only when the field had focus at save time.
            if (otpFlow) {
                binding.mobileEt.showKeyboard()
            }
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()
        return Bundle().apply {
            putParcelable("super_state", superState)
            // Saved with its spaces; on restore the watcher strips and regroups them.
            putString("mobile_number", binding.mobileEt.text.toString())
            putBoolean("et_focus", binding.mobileEt.isFocused)
        }
    }
}
