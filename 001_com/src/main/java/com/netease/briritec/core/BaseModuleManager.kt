package com.netease.briritec.core

import androidx.fragment.app.FragmentActivity
import com.netease.briritec.network.request.VersionResponse

object BaseModuleManager {

    interface BaseModuleInterface {
        fun onVersionResponse(activity: FragmentActivity, versionResponse: VersionResponse)
    }

    /**
     * CoreConfig skips all car module setup while this is null.
     */
    var moduleListener: BaseModuleInterface? = null

}
