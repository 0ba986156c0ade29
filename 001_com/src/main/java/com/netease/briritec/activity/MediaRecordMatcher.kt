package com.netease.briritec.activity

import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.model.EmbyMediaRecordInfo

/**
 * When kind is 0, list must hold EmbyLocalMediaRecordInfo. Otherwise it must hold
 * EmbyMediaRecordInfo. Any other element throws ClassCastException.
 */
class MediaRecordMatcher(private val list: ArrayList<*>, private val kind: Int) : Function1<Any?, Boolean> {
    override fun invoke(obj: Any?): Boolean {
        if (kind != 0) {
            // true when the matching server record is at least as new as this local record
            val rec = obj as EmbyLocalMediaRecordInfo
            val server = list.firstOrNull { (it as EmbyMediaRecordInfo).id == rec.itemId } as EmbyMediaRecordInfo?
            return server != null && server.updateTime >= rec.updateTime
        }
        // true when the matching local record is newer than this server record
        val rec = obj as EmbyMediaRecordInfo
        // This check is strictly greater while the server-side check uses >=. With equal
        // updateTime, the record counts as current on the server and never as newer locally.
        val local = list.firstOrNull { (it as EmbyLocalMediaRecordInfo).itemId == rec.id } as EmbyLocalMediaRecordInfo?
        return local != null && local.updateTime > rec.updateTime
    }
}
