package com.ps.library.scroll

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ps.library.databinding.ShpScrollhmspickerBinding

/**
 * Hours, minutes and seconds wheels side by side. Every change of a wheel is stored, carried into
 * the next larger wheel when it wraps (ScrollHmsValueListener), and reported with all three values.
 */
class ScrollHmsPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /** What callers set with setHmsCallback. */
    interface IScrollHmsCallback {
        fun onCallback(hourOfDay: Int, minuteOfHour: Int, secondOfMinute: Int)
    }

    /** What ScrollHmsValueListener calls after each change. */
    fun interface HmsChangedCallback {
        fun onHmsChanged(hours: Int, minutes: Int, seconds: Int)
    }

    @JvmField
    val binding: ShpScrollhmspickerBinding

    @JvmField
    var callback: HmsChangedCallback? = null

    /** Hours wrap at 100 instead of 24 when the wheels carry. */
    @JvmField
    var use99Hours: Boolean = false

    private var hours = 0
    private var minutes = 0
    private var seconds = 0

    init {
        orientation = HORIZONTAL
        val hoursPicker = NumberPickerView(context).apply { minValue = 0; maxValue = 23 }
        val minutesPicker = NumberPickerView(context).apply { minValue = 0; maxValue = 59 }
        val secondsPicker = NumberPickerView(context).apply { minValue = 0; maxValue = 59 }
        addView(hoursPicker)
        addView(minutesPicker)
        addView(secondsPicker)
        binding = ShpScrollhmspickerBinding(hoursPicker, minutesPicker, secondsPicker)
        hoursPicker.setOnValueChangeListener(ScrollHmsValueListener(this, 0))
        minutesPicker.setOnValueChangeListener(ScrollHmsValueListener(this, 1))
        secondsPicker.setOnValueChangeListener(ScrollHmsValueListener(this, 2))
        // 3 carries a minutes wrap into hours; any other index carries a seconds wrap into minutes.
        minutesPicker.setOnValueChangeListenerInScrolling(ScrollHmsValueListener(this, 3))
        secondsPicker.setOnValueChangeListenerInScrolling(ScrollHmsValueListener(this, 4))
    }

    fun setHmsCallback(callback: IScrollHmsCallback?) {
        this.callback = callback?.let { HmsChangedCallback { h, m, s -> it.onCallback(h, m, s) } }
    }

    fun setMaxHours(maxHours: Int) {
        use99Hours = maxHours > 23
        binding.hoursPicker.maxValue = maxHours.coerceIn(0, 99)
    }

    fun getHours(): Int = hours

    fun getMinutes(): Int = minutes

    fun getSeconds(): Int = seconds

    fun setHours(hours: Int) {
        this.hours = hours
        binding.hoursPicker.value = hours
    }

    fun setMinutes(minutes: Int) {
        this.minutes = minutes
        binding.minutesPicker.value = minutes
    }

    fun setSeconds(seconds: Int) {
        this.seconds = seconds
        binding.secondsPicker.value = seconds
    }
}
