package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

/**
 * Declares no view fields; it carries only the ViewBinding type.
 */
public final class ItemEmbyAlbumMediaSkeletonBinding implements ViewBinding {
}
