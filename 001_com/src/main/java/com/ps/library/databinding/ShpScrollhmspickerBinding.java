/*
 * Groups the hour, minute and second NumberPickerView instances passed to the public constructor.
 * There is no inflate or bind factory here, so the caller finds the three views and supplies them.
 */
package com.ps.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ps.library.scroll.NumberPickerView;

/**
 * A view binding for the shp_scrollhmspicker XML.
 */
public final class ShpScrollhmspickerBinding implements ViewBinding {
  @NonNull
  public final NumberPickerView hoursPicker;

  @NonNull
  public final NumberPickerView minutesPicker;

  @NonNull
  public final NumberPickerView secondsPicker;

  public ShpScrollhmspickerBinding(@NonNull NumberPickerView hoursPicker,
      @NonNull NumberPickerView minutesPicker, @NonNull NumberPickerView secondsPicker) {
    this.hoursPicker = hoursPicker;
    this.minutesPicker = minutesPicker;
    this.secondsPicker = secondsPicker;
  }

  /**
   * The root is computed on every call, so this returns null while hoursPicker has no parent.
   */
  @Override
  @NonNull
  public View getRoot() {
    // The pickers' parent serves as the root
    return (View) hoursPicker.getParent();
  }
}
