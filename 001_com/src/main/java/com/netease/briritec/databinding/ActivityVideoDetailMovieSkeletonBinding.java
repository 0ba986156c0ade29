package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

public final class ActivityVideoDetailMovieSkeletonBinding implements ViewBinding {
}
