package com.netease.briritec.activity

import com.android.volley.VolleyError
import com.netease.briritec.log.Ln
import com.netease.briritec.source.BaseEmbySource
import com.netease.briritec.source.SourceUrlUtils.sourceKey
import com.netease.briritec.utils.JsonHelper
import com.netease.libclouddisk.request.emby.EmbyGenresResponse
import com.netease.libclouddisk.request.emby.EmbyRequestListener

/**
 * A media server's genres for [itemTypes]: kept (as the genre row's JSON) under
 * "<sourceKey>-<itemTypes>"; the answer for the picked [type] shows the genre row.
 */
class EmbyGenresCallback(
    private val activity: TypedSearchActivity,
    private val itemTypes: String,
    private val source: BaseEmbySource,
    private val type: String,
) : EmbyRequestListener<EmbyGenresResponse>() {
    override fun onSuccess(response: EmbyGenresResponse) {
        activity.genreCache["${sourceKey(source)}-$itemTypes"] = JsonHelper.toJson2(response.toFilter())
        if (itemTypes == type) {
            activity.filterAdapter.refresh()
        }
    }

    override fun onError(error: VolleyError) {
        Ln.e("TypedSearchActivity", "fetchEmbyGenres error: $itemTypes, $error")
    }
}
