package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares ViewBinding with no fields or view references.
 */
public final class ItemSkeletonSearchCoverBinding implements ViewBinding {}
