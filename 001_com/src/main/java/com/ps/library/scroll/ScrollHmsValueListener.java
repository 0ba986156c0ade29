/*
 * A ScrollHmsPicker listener that pickerIndex ties to one of its pickers. A settled value is
 * written to the picker's hours, minutes or seconds, and the full time is then reported through
 * the picker's callback. While scrolling, a 59↔0 wrap is carried into the hours or minutes picker.
 */
package com.ps.library.scroll;

/**
 * 滚动选择器数子变化 Listener
 *
 */
final public class ScrollHmsValueListener implements
        NumberPickerView.OnValueChangeListener,
        NumberPickerView.OnValueChangeListenerInScrolling {
    
    final public int pickerIndex;
    final public ScrollHmsPicker picker;

    public ScrollHmsValueListener(ScrollHmsPicker picker, int pickerIndex) {
        this.pickerIndex = pickerIndex;
        this.picker = picker;
    }

    @Override
    public void onValueChange(int newVal) {
        // Index 0 sets hours, 1 sets minutes, and any other index sets seconds. In each case the
        // callback, if set, receives all three values, read back after the setter has run.
        switch (pickerIndex) {
            case 0: {
                picker.setHours(newVal);
                if (picker.callback != null) {
                    picker.callback.onHmsChanged(picker.getHours(), picker.getMinutes(), picker.getSeconds());
                }
                break;
            }
            case 1: {
                picker.setMinutes(newVal);
                if (picker.callback != null) {
                    picker.callback.onHmsChanged(picker.getHours(), picker.getMinutes(), picker.getSeconds());
                }
                break;
            }
            default: {
                picker.setSeconds(newVal);
                if (picker.callback != null) {
                    picker.callback.onHmsChanged(picker.getHours(), picker.getMinutes(), picker.getSeconds());
                }
                break;
            }
        }
    }

    @Override
    public void onValueChangeInScrolling(int oldVal, int newVal) {
        // Index 3 carries into the hours picker. Every other index carries into the minutes
        // picker, which wraps modulo 60, so minute 59 plus one becomes 0.
        switch (pickerIndex) {
            case 3: {
                NumberPickerView hoursPicker = picker.binding.hoursPicker;
                int hourValue = hoursPicker.getValue();

                // Worked example in 24-hour mode: at hour 23, a 59 to 0 wrap gives 24 % 24 = 0. A
                // 0 to 59 wrap at hour 0 steps back to 23, or to 99 when use99Hours allows 0 to
                // 99.
                if (oldVal == 59 && newVal == 0) {
                    hourValue++;
                    hoursPicker.scrollToValue(hourValue % (picker.use99Hours ? 100 : 24));

                } else if (oldVal == 0 && newVal == 59) {
                    hoursPicker.scrollToValue(hourValue > 0 ? hourValue - 1 : (picker.use99Hours ? 99 : 23));
                }
                break;
            }
            default: {
                NumberPickerView minutesPicker = picker.binding.minutesPicker;
                int minutesValue = minutesPicker.getValue();

                if (oldVal == 59 && newVal == 0) {
                    minutesValue++;
                    minutesPicker.scrollToValue(minutesValue % 60);

                } else if (oldVal == 0 && newVal == 59) {
                    minutesPicker.scrollToValue(minutesValue > 0 ? minutesValue - 1 : 59);
                }
                break;
            }
        }
    }
}
