package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so callers reach no views through it.
 */
public final class FragmentSkeletonHomepageBinding implements ViewBinding {
}
