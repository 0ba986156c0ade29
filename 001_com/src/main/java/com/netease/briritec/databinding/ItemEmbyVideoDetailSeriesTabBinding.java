package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Holds no view references here, only the ViewBinding type.
 */
public final class ItemEmbyVideoDetailSeriesTabBinding implements ViewBinding {
}
