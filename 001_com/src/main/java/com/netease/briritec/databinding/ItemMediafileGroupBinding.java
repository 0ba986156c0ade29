package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares ViewBinding and holds no view references.
 */
public final class ItemMediafileGroupBinding implements ViewBinding {}
