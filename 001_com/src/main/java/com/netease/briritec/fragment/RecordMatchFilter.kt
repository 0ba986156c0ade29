/*
 * Reports whether a record's counterpart on the other side is newer, matching id against item id.
 * A missing counterpart gives false.
 */
package com.netease.briritec.fragment

import com.netease.briritec.model.EmbyLocalMediaRecordInfo
import com.netease.briritec.model.EmbyMediaRecordInfo

class RecordMatchFilter(val records: ArrayList<*>, val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any = when (mode) {
        // Here a tie gives false, while any other mode treats a tie as newer.
        0 -> { val r = p1 as EmbyMediaRecordInfo; (records.firstOrNull { r.id == (it as EmbyLocalMediaRecordInfo).itemId } as EmbyLocalMediaRecordInfo?)?.updateTime.let { t -> t != null && t > r.updateTime } }
        else -> { val r = p1 as EmbyLocalMediaRecordInfo; (records.firstOrNull { (it as EmbyMediaRecordInfo).id == r.itemId } as EmbyMediaRecordInfo?)?.updateTime.let { t -> t != null && t >= r.updateTime } }
    }
}
