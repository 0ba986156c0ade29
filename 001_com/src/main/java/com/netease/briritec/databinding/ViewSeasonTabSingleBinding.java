package com.netease.briritec.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class ViewSeasonTabSingleBinding implements ViewBinding {
    @NonNull
    public final AppCompatTextView label;

    /**
     * Only label is kept. Root and label share a type, so a swapped call still compiles.
     */
    public ViewSeasonTabSingleBinding(@NonNull AppCompatTextView rootView, @NonNull AppCompatTextView label) {
        this.label = label;
    }

}
