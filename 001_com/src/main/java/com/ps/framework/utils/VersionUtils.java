/*
 * Reports whether the device runs API level N (Android 7.0) or later, by comparing
 * Build.VERSION.SDK_INT.
 */
package com.ps.framework.utils;

import android.os.Build;

import androidx.annotation.ChecksSdkIntAtLeast;

/**
 * 版本工具类
 *
 */
public class VersionUtils {
    /**
     * 判断当前手机系统版本是否至少为 Android 7.0
     *
     * @return 是否
     */
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
    public static boolean isAtLeastNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
