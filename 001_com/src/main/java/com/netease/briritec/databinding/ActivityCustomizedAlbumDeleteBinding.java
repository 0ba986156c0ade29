package com.netease.briritec.databinding;

import androidx.viewbinding.ViewBinding;

public final class ActivityCustomizedAlbumDeleteBinding implements ViewBinding {}
