package com.mivano.databox.opensdk.utils

import android.content.Context

/**
 * SharePreference 操作。sp name形式是：YunpanSdk-[userId].sp
 */
internal class DataStoreControl(private val context: Context, private val userId: String) {

    companion object {
        fun DataStoreControl.readUserValue(key: String): String? {
            val name = "sdk_user_$key"
            return context.getSharedPreferences("YunpanSdk-$userId.sp", Context.MODE_PRIVATE)
                .getString(name, null)
        }
    }
}
