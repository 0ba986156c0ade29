package com.netease.briritec.core

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.netease.briritec.network.request.VersionResponse

object BaseModuleManager {

    /**
     * What the base modules (schemes, web pages, toasts, version checks) need from the app; the
     * application sets it in onCreate.
     */
    interface BaseModuleInterface {
        fun showVersionUpgrade(activity: FragmentActivity, versionResponse: VersionResponse)

        fun openWebView(context: Context, url: String)

        fun openUri(context: Context, uri: Uri)

        fun getM189Id(context: Activity, callback: (String?) -> Unit)

        fun showLantuToast(message: CharSequence)

        fun showPSToast(message: CharSequence)
    }

    /**
     * CoreConfig skips all car module setup while this is null.
     */
    @JvmStatic
    var moduleListener: BaseModuleInterface? = null

}
