package com.ps.library.scroll

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * One wheel of ScrollHmsPicker. A settled value goes to OnValueChangeListener; the old and new
 * value of every step go to OnValueChangeListenerInScrolling first, so a wheel can carry its
 * wrap-around (59 to 0) into the next larger one.
 */
class NumberPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    interface OnValueChangeListener {
        fun onValueChange(newVal: Int)
    }

    interface OnValueChangeListenerInScrolling {
        fun onValueChangeInScrolling(oldVal: Int, newVal: Int)
    }

    private var valueChangeListener: OnValueChangeListener? = null
    private var scrollingListener: OnValueChangeListenerInScrolling? = null

    init {
        setOnValueChangedListener { _, oldVal, newVal -> dispatchChange(oldVal, newVal) }
    }

    fun setOnValueChangeListener(listener: OnValueChangeListener?) {
        valueChangeListener = listener
    }

    fun setOnValueChangeListenerInScrolling(listener: OnValueChangeListenerInScrolling?) {
        scrollingListener = listener
    }

    /** Moves the wheel to newVal (clamped to its range) and reports it like a user's scroll. */
    fun scrollToValue(newVal: Int) {
        val oldVal = value
        value = newVal
        if (value != oldVal) {
            dispatchChange(oldVal, value)
        }
    }

    private fun dispatchChange(oldVal: Int, newVal: Int) {
        scrollingListener?.onValueChangeInScrolling(oldVal, newVal)
        valueChangeListener?.onValueChange(newVal)
    }
}
