package com.ps.common.components.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields, so callers get only the ViewBinding type from it.
 */
public final class PsComponentsSearchEditTextButtonSideBinding implements ViewBinding {
}
