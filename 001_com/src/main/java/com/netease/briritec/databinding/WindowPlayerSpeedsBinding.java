package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no fields, constructor or factory, so instances hold no views.
 */
public final class WindowPlayerSpeedsBinding implements ViewBinding {

}
