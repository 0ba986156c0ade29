/*
 * Answers two connectivity questions through the system ConnectivityManager, which is fetched from
 * the application context on every call: whether the active network is connected or connecting,
 * and whether Wi-Fi is connected. Neither method keeps any state.
 */
package com.ps.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.RequiresPermission;

/**
 * 网络工具类
 *
 */
public class NetworkUtils {

    /**
     * 判断网络是否已连接或正在连接
     *
     * @param context 上下文
     * @return true 如果网络正在连接或已连接
     */
    @RequiresPermission
    public static boolean isConnectedOrConnecting(Context context) {
        try {
            // The service is looked up on the application context. If the lookup returns null, the
            // method falls through to false.
            ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null) {
                    // Only CONNECTED and CONNECTING count as online. Any other state, or having no
                    // active network at all, ends in false.
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                    if (info.getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
            return false;
        } catch (SecurityException e) {
            // 缺少权限时抛出异常，此时默认其已联网
            return true;
        }
    }

    /**
     * 判断 wifi 是否已连接
     *
     * @param context 上下文
     * @return true 如果 wifi 已连接
     */
    @RequiresPermission
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // This method does not catch SecurityException, so it reaches the caller. A null
        // NetworkInfo, which is returned when the device has no Wi-Fi type, gives false.
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
